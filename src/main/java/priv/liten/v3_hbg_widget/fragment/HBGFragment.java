/*
 * Base Android Fragment that builds its main view once and runs its own lifecycle state machine on
 * top of the system callbacks. The states move NONE to CREATED in onCreateView, to RESUME or PAUSE
 * through setViewVisible, and to DESTROY in onDestroy. On destroy, if a request code is set, the
 * fragment hands its result to a parent listener. It also lazily creates reusable overlay alerts
 * (plain, yes/no, option, text input, loading) inside the main view when that view is a
 * FrameLayout, storing each call's listeners as view tags. Request codes of started children are
 * tracked, request data travels in arguments as a class name plus Gson JSON, and child touches are
 * briefly blocked through one shared main-thread Handler.
 */
package priv.liten.v3_hbg_widget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import priv.liten.v3_hbg_impl.impl.HBGCatchChildTouchImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnActivityResultListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.alert.HBGLoadingAlert;
import priv.liten.v3_hbg_widget.alert.HBGOptionAlert;
import priv.liten.v3_hbg_widget.alert.HBGTextInputAlert;
import priv.liten.v3_hbg_widget.alert.HBGYNAlert;
import priv.liten.v3_hbg_widget.data.detail.HBGFragmentResultDetail;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;

/**
 * Subclasses get lifecycle reporting, alert helpers and argument decoding; the system callbacks
 * only feed the onStatus methods, which do the actual state changes.
 */
public class HBGFragment extends Fragment {
    /**
     * Each onStatus method checks the current value before changing it, so states can only move
     * NONE, CREATED, RESUME, PAUSE and then DESTROY, with RESUME and PAUSE able to alternate.
     */
    public enum LifeStatus {
        NONE, CREATED, RESUME, PAUSE, DESTROY
    }

    /**
     * These match the values of Activity.RESULT_OK and Activity.RESULT_CANCELED, so result codes
     * can be passed between activity and fragment handling unchanged.
     */
    public final static int RESULT_OK = -1;
    public final static int RESULT_CANCELED = 0;

    /**
     * Static and created lazily by getMainHandler, so every instance posts to the same main-looper
     * Handler.
     */
    private static Handler MAIN_HANDLER; // 主執行緒Handler

    protected final static Map<FragmentManager, List<HBGFragment>> FRAGMENT_RECORD_MAP = new HashMap<>();

    /**
     * Built on the first onCreateView and then returned as is, so a recreated view hierarchy
     * reuses the same View and its state.
     */
    private View mMainView; // Fragment主Layout
    /**
     * When null, onCreateView builds an HBGFrameLayout instead of inflating a layout.
     */
    private Integer mMainViewRes;  // Fragment主Layout資源
    /**
     * Holds the pending re-enable task so a new cool-down can cancel the previous one; it is null
     * when no cool-down is pending.
     */
    private Runnable mTouchCoolDownAction; // TouchCoolDown的執行動作

    /**
     * Only a real change of this flag triggers onStatusResume or onStatusPause.
     */
    private boolean mViewVisible = false; // 是否使用者可看到

    private LifeStatus mLifeStatus = LifeStatus.NONE; // Fragment內部狀態
    /**
     * Left null until set; getResultData then returns a new empty Intent.
     */
    private Intent mResultData = null; // 回傳資料
    /**
     * Defaults to 0, the value of RESULT_CANCELED.
     */
    private int mResultCode = 0; // 回傳代碼

    /**
     * When non-null, onStatusDestroy reports the result to the parent listener.
     */
    private Integer mRequestCode = null;
    /**
     * Request codes are stored as strings and adding does not check for duplicates. Starting twice
     * with code 5 stores "5" twice, so after one result isWaitingResult(5) is still true.
     */
    private final List<String> mWaitingResultList  = new ArrayList<>();
    /**
     * Nesting counter: each show adds one and each hide subtracts one, and the loading alert hides
     * only when the count is back at zero.
     */
    private int mLoadingAlertCount = 0;
    /**
     * Each alert is created on its first show and reused afterwards.
     */
    private HBGAlert mAlert; // 提示泡泡
    private HBGYNAlert mYNAlert; // 詢問泡泡
    private HBGOptionAlert mOptionAlert; // 選項泡泡
    private HBGTextInputAlert mTextInputAlert; // 輸入泡泡
    private HBGLoadingAlert mLoadingAlert; // 載入中旋轉泡泡
    
    /**
     * Cache for readDataRequest, so the JSON in the arguments is parsed at most once per instance
     * after a successful parse.
     */
    private Object mDataRequest; // 資料請求
    private HBGOnOptionListener<HBGFragmentResultDetail> mOnParentFragmentResultListener;
    /**
     * Routes activity results into onFragmentResult, which clears the waiting request code;
     * returning true marks the result as handled.
     */
    private HBGOnActivityResultListener mOnActivityResultListener = new HBGOnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // 處理Frame回傳資料
            onFragmentResult(requestCode, resultCode, data);
            return true; //消費
        }
    };

    /**
     * With this constructor the main view becomes an HBGFrameLayout.
     */
    public HBGFragment() {
    }

    /**
     * The layout resource is inflated once, in onCreateView.
     */
    public HBGFragment(int mainViewRes) {
        mMainViewRes = mainViewRes;
    }

    //繪製View，由系統呼叫
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check makes creation and the onStatusCreated call happen only once, even when
        // the system asks for the view again.
        if (mMainView == null) {
            //繪製自定義View
            if (mMainViewRes != null) {
                // Inflated with the Activity as context and no parent; the caller of onCreateView
                // attaches the returned view.
                mMainView = View.inflate(getActivity(), mMainViewRes, null);
            } else {
                mMainView = new HBGFrameLayout(container.getContext());
            }
            // 攔截點擊事件
            mMainView.setClickable(true);
            // Moves the state from NONE to CREATED; later calls do nothing because of the guard
            // inside.
            onStatusCreated(savedInstanceState);
        }
        //回傳繪製後的View
        return mMainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pausing is triggered from here. Entering RESUME needs a separate
        // setViewVisible(true) call, because this class does not call it from onResume.
        setViewVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStatusDestroy changes state only from PAUSE. A fragment that was never made visible
        // stays in CREATED, so it sends no parent result.
        if (!isLifeStatus(LifeStatus.DESTROY)) {
            onStatusDestroy();
        }
    }

    public View getMainView() {
        return mMainView;
    }

    // Created狀態
    public void onStatusCreated(@Nullable Bundle savedInstanceState) {
        // Guard: a second call after creation is ignored.
        if (!isLifeStatus(LifeStatus.NONE)) {
            return;
        }

        mLifeStatus = LifeStatus.CREATED;
        // All transitions are logged at error level under the tag "///" with the subclass name.
        Log.e("///", getClass().getSimpleName() + " onStatusCreated");
    }
    // Resume狀態
    public void onStatusResume() {
        // Both a fresh fragment and a paused one may resume; a second resume while already in
        // RESUME is ignored.
        if(!isLifeStatus(LifeStatus.CREATED)
                && !isLifeStatus(LifeStatus.PAUSE)) {
            return;
        }

        mLifeStatus = LifeStatus.RESUME;
        Log.e("///", getClass().getSimpleName() + " onStatusResume");

        // 攔截CatchTouch
        View mMainView = getMainView();
        // After each resume, child touches are blocked for 500 ms. Removing the runnable first
        // makes repeated resumes restart the window instead of stacking releases.
        if (mMainView instanceof HBGCatchChildTouchImpl) {
            ((HBGCatchChildTouchImpl) mMainView).setCatchChildTouch(true);

            // 0.5秒後解攔截
            getMainHandler().removeCallbacks(mTouchEnableRunnable);
            getMainHandler().postDelayed(mTouchEnableRunnable, 500);
        }
    }
    // Pause狀態
    public void onStatusPause() {
        // A pause is only valid right after a resume.
        if(!isLifeStatus(LifeStatus.RESUME)){
            return;
        }

        mLifeStatus = LifeStatus.PAUSE;
        Log.e("///", getClass().getSimpleName() + " onStatusPause");
    }
    // Destroy狀態
    public void onStatusDestroy() {
        // A destroy only happens from PAUSE, which onPause normally sets before onDestroy runs.
        if(!isLifeStatus(LifeStatus.PAUSE)){
            return;
        }

        mLifeStatus = LifeStatus.DESTROY;
        Log.e("///", getClass().getSimpleName() + " onStatusDestroy");

        // The parent gets the request code, the result code (0 unless set) and a never-null
        // Intent, and only when both a request code and a listener exist.
        final HBGOnOptionListener<HBGFragmentResultDetail> onParentFragmentResultListener = getOnParentFragmentResultListener();
        if (getRequestCode() != null && onParentFragmentResultListener != null) {
            HBGFragmentResultDetail fragmentResultDetail = new HBGFragmentResultDetail();
            fragmentResultDetail.setRequestCode(getRequestCode());
            fragmentResultDetail.setResultCode(getResultCode());
            fragmentResultDetail.setData(getResultData());
            onParentFragmentResultListener.onExecute(fragmentResultDetail);
        }
    }

    protected void setViewVisible(boolean visible) {
        // Repeated calls with the same value are ignored, so pause and resume are not triggered
        // twice.
        if (mViewVisible == visible) {
            return;
        }
        mViewVisible = visible;
        if (visible) {
            // Resume狀態
            onStatusResume();
        } else {
            // Pause狀態
            onStatusPause();
        }
    }

    public LifeStatus getLifeStatus() {
        return mLifeStatus;
    }

    /**
     * True if the current state equals any argument; for example, isLifeStatus(CREATED, PAUSE) is
     * true in either state. A null array gives false.
     */
    public boolean isLifeStatus(LifeStatus... lifeStatuses) {
        if (lifeStatuses == null) {
            return false;
        }
        for (LifeStatus lifeStatus : lifeStatuses) {
            if (mLifeStatus == lifeStatus) {
                return true;
            }
        }
        return false;
    }

    public Intent getResultData() {
        // Callers never receive null, but changes to the returned empty Intent are not kept
        // because it is not stored.
        return mResultData == null ? new Intent() : mResultData;
    }
    public void setResultData(Intent resultData) {
        this.mResultData = resultData;
    }

    public int getResultCode() {
        return mResultCode;
    }
    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public Integer getRequestCode() {
        return mRequestCode;
    }
    public void setRequestCode(Integer requestCode) {
        this.mRequestCode = requestCode;
    }

    public boolean isWaitingResult() {
        return !mWaitingResultList.isEmpty();
    }
    public boolean isWaitingResult(int requestCode) {
        // Matches the string form used by startFragment, so the int 7 matches the stored "7".
        return mWaitingResultList.contains(String.valueOf(requestCode));
    }

    public boolean isLoading() {
        // True whenever the nesting counter is non-zero.
        return mLoadingAlertCount != 0;
    }
    /**
     * Calls must be balanced: true, true, false leaves the count at 1 and the spinner visible.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showLoadingAlert();
        } else {
            hideLoadingAlert();
        }
    }

    // 有限制的生命週期 ========================================================
    // 子Fragment回傳
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Removes a single occurrence of the code; a code that was never recorded is ignored.
        mWaitingResultList.remove(String.valueOf(requestCode));
    }
    // 關閉Fragment
    public void finish() {

    }
    // 後退事件
    public void onBackPressed() {
        // Delegates back handling to the hosting Activity; it does nothing when the fragment is
        // detached.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.onBackPressed();
    }
    // 取得主執行緒Handler
    public Handler getMainHandler() {
        // Bound to the main Looper, so runnables posted here run on the UI thread whichever thread
        // posts them.
        if (MAIN_HANDLER == null) {
            MAIN_HANDLER = new Handler(Looper.getMainLooper());
        }
        return MAIN_HANDLER;
    }
    // 疊加Fragment
    public void startFragment(final HBGSubFragment fragment, final Object data) {
        // No request code, so nothing is recorded as waiting.
        startFragment(fragment, data, null);
    }
    public void startFragment(final HBGSubFragment fragment, final Object data, final Integer requestCode) {
        // Only bookkeeping happens here: the request code is recorded so isWaitingResult stays
        // true until onFragmentResult gets the same code. The fragment and data arguments are not
        // used in this class.
        if (requestCode != null) {
            mWaitingResultList.add(String.valueOf(requestCode));
        }
        // Blocks child touches for 500 ms so a rapid second tap cannot start another fragment.
        setTouchCoolDown(500);
    }

    // 回到根Fragment
    public void backRoot() {
        // Throws unless a subclass overrides it.
        throw new RuntimeException(getClass().getName() + ".backRoot() not define");
    }

    // Fragment Activity ResultListener
    public HBGOnActivityResultListener getOnActivityResultListener() {
        return mOnActivityResultListener;
    }

    public HBGOnOptionListener<HBGFragmentResultDetail> getOnParentFragmentResultListener() {
        return mOnParentFragmentResultListener;
    }

    public void setOnParentFragmentResultListener(HBGOnOptionListener<HBGFragmentResultDetail> onParentFragmentResultListener) {
        this.mOnParentFragmentResultListener = onParentFragmentResultListener;
    }

    // LoadingAlert ========================================================
    private void showLoadingAlert() {
        // The count goes up before any display check, so it still rises when the main view is not
        // a FrameLayout and nothing is shown.
        mLoadingAlertCount++;
        if (mLoadingAlertCount == 0) {
            return;
        }
        if (mLoadingAlert == null) {
            mLoadingAlert = new HBGLoadingAlert(getContext());
        }
        // The spinner is attached only once; further nested requests only raise the counter.
        if (!mLoadingAlert.isShow()) {
            View mainView = getMainView();
            if (mainView instanceof FrameLayout) {
                mLoadingAlert.show(((FrameLayout) mainView));
            }
        }
    }
    private void hideLoadingAlert() {
        // Hides only when the count reaches exactly zero; 2 followed by one hide leaves 1 and
        // keeps the spinner.
        mLoadingAlertCount--;
        if (mLoadingAlertCount != 0) {
            return;
        }
        if (mLoadingAlert == null) {
            return;
        }
        mLoadingAlert.hide();
    }

    // Alert ==========================================================
    // 顯示提示泡泡
    public void showAlert(Object title, Object content) {
        // Defaults to START content gravity and no confirm callback.
        showAlert(title, content, Gravity.START, null);
    }
    public void showAlert(Object title, Object content, Integer gravity, final HBGOnOptionListener<HBGAlert> onConfirmListener) {
        // An Integer is treated as a string resource id; anything else goes through
        // String.valueOf, so a null title shows "null".
        final String titleStr = title instanceof Integer ? getString((int) title) : String.valueOf(title);
        String _contentStr = content instanceof Integer ? getString((int) content) : String.valueOf(content);
        // Content containing the phrase for connection timeout gets the device time appended,
        // formatted with Locale.US. Then literal backslash-n sequences and <br> become real
        // newlines, so "A\\nB<br>C" shows three lines.
        final String contentStr = (
                _contentStr.contains("連線逾時")
                        ? _contentStr + "裝置時間:" + (new SimpleDateFormat("yyyy年MM月dd日 a hh:mm:ss", Locale.US)).format(new Date())
                        : _contentStr
        ).replace("\\n", "\n").replace("<br>", "\n");

        // The inner listener is installed once. It reads the listener of the current call from the
        // tag and clears the tag before invoking it, so a callback that calls showAlert again
        // keeps its newly set listener.
        if (mAlert == null) {
            mAlert = new HBGAlert(getContext());
            mAlert.setOnConfirmListener(new HBGOnOptionListener<HBGAlert>() {
                @Override
                public void onExecute(HBGAlert object) {
                    HBGOnOptionListener<HBGAlert> confirmListener = (HBGOnOptionListener<HBGAlert>) object.getTag(R.id.v3_hbg_widget_tag_listener_confirm);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (confirmListener != null) {
                        confirmListener.onExecute(object);
                    }
                }
            });
        }
        // If the alert is already visible, it is not shown again; only its text and listener are
        // replaced below.
        if (!mAlert.isShow()) {
            View mainView = getMainView();
            if (mainView instanceof FrameLayout) {
                mAlert.show((FrameLayout) mainView);
            }
        }

        // 重新設定須傳遞給下次用的東西
        mAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);

        // Title and content are set after showing, so they also update an alert that is already on
        // screen.
        mAlert.setTitle(titleStr);
        mAlert.setContent(contentStr);
        // A null gravity keeps whatever gravity an earlier call set.
        if (gravity != null) {
            mAlert.setContentGravity(gravity);
        }
    }
    public void hideAlert() {
        if (mAlert == null) {
            return;
        }
        mAlert.hide();
    }

    // 顯示Y/N詢問泡泡
    public void showYNAlert(Object title, Object content, Integer gravity, final HBGOnOptionListener<HBGYNAlert> onCancelListener, final HBGOnOptionListener<HBGYNAlert> onConfirmListener) {
        final String titleStr = title instanceof Integer ? getString((int) title) : String.valueOf(title);
        final String contentStr = content instanceof Integer ? getString((int) content) : String.valueOf(content);

        if (mYNAlert == null) {
            // Unlike the other alerts, this one is built with the Activity rather than
            // getContext().
            mYNAlert = new HBGYNAlert(getActivity());
            mYNAlert.setOnCancelListener(new HBGOnOptionListener<HBGYNAlert>() {
                @Override
                public void onExecute(HBGYNAlert object) {
                    // Cancel clears both tags, so the unused confirm listener of this show cannot
                    // fire on a later show.
                    HBGOnOptionListener<HBGYNAlert> cancelListener = (HBGOnOptionListener<HBGYNAlert>) object.getTag(R.id.v3_hbg_widget_tag_listener_cancel);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (cancelListener != null) {
                        cancelListener.onExecute(object);
                    }
                }
            });
            mYNAlert.setOnConfirmListener(new HBGOnOptionListener<HBGYNAlert>() {
                @Override
                public void onExecute(HBGYNAlert object) {
                    // Confirm likewise clears both tags before invoking, which keeps the two
                    // buttons mutually exclusive per show.
                    HBGOnOptionListener<HBGYNAlert> confirmListener = (HBGOnOptionListener<HBGYNAlert>) object.getTag(R.id.v3_hbg_widget_tag_listener_confirm);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (confirmListener != null) {
                        confirmListener.onExecute(object);
                    }
                }
            });
        }
        // Shown once; a second call while visible only swaps the title, content and listeners.
        if (!mYNAlert.isShow()) {
            View mainView = getMainView();
            if (mainView instanceof FrameLayout) {
                mYNAlert.show((FrameLayout) mainView);
            }
        }

        // 重新設定須傳遞給下次用的東西
        mYNAlert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, onCancelListener);
        // Both tags are overwritten on every call, including with null, so listeners from a
        // previous call never carry over.
        mYNAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);

        mYNAlert.setTitle(titleStr);
        mYNAlert.setContent(contentStr);
        if (gravity != null) {
            mYNAlert.setContentGravity(gravity);
        }
    }
    public void hideYNAlert() {
        if (mYNAlert == null) {
            return;
        }
        mYNAlert.hide();
    }

    // 顯示選項泡泡
    public void showOptionAlert(Object title, List<String> optionList, final HBGOnOptionListener<HBGOptionAlert> onCancelListener, final HBGOnOptionListener<HBGOptionAlert> onConfirmListener) {
        // Same resource-id or String.valueOf rule as the other alerts.
        final String titleStr = title instanceof Integer ? getString((int) title) : String.valueOf(title);

        if (mOptionAlert == null) {
            mOptionAlert = new HBGOptionAlert(getContext());
            mOptionAlert.setOnCancelListener(new HBGOnOptionListener<HBGOptionAlert>() {
                @Override
                public void onExecute(HBGOptionAlert object) {
                    // Same tag-clearing pattern as the yes/no alert, so at most one of cancel or
                    // confirm runs per show.
                    HBGOnOptionListener<HBGOptionAlert> cancelListener = (HBGOnOptionListener<HBGOptionAlert>) object.getTag(R.id.v3_hbg_widget_tag_listener_cancel);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (cancelListener != null) {
                        cancelListener.onExecute(object);
                    }
                }
            });
            mOptionAlert.setOnConfirmListener(new HBGOnOptionListener<HBGOptionAlert>() {
                @Override
                public void onExecute(HBGOptionAlert object) {
                    HBGOnOptionListener<HBGOptionAlert> confirmListener = (HBGOnOptionListener<HBGOptionAlert>) object.getTag(R.id.v3_hbg_widget_tag_listener_confirm);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (confirmListener != null) {
                        confirmListener.onExecute(object);
                    }
                }
            });
        }
        // Not re-shown while visible; the option list below simply replaces the one currently
        // displayed.
        if (!mOptionAlert.isShow()) {
            View mainView = getMainView();
            if (mainView instanceof FrameLayout) {
                mOptionAlert.show((FrameLayout) mainView);
            }
        }

        // 重新設定須傳遞給下次用的東西
        mOptionAlert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, onCancelListener);
        mOptionAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);

        mOptionAlert.setTitle(titleStr);
        // The list is passed through unchanged.
        mOptionAlert.setOptionList(optionList);
    }
    public void hideOptionAlert() {
        if (mOptionAlert == null) {
            return;
        }
        mOptionAlert.hide();
    }

    // 顯示輸入泡泡
    public void showTextInputAlert(Object title, Object content, Integer gravity, final HBGOnOptionListener<HBGTextInputAlert> onCancelListener, final HBGOnOptionListener<HBGTextInputAlert> onConfirmListener) {
        // Uses no input type, no length limit and no visibility switch.
        showTextInputAlert(title, content, gravity, null,null, false, onCancelListener, onConfirmListener);
    }
    public void showTextInputAlert(Object title, Object content, Integer gravity, Integer inputType, Integer maxLength, boolean openInputVisibleSwitch, final HBGOnOptionListener<HBGTextInputAlert> onCancelListener, final HBGOnOptionListener<HBGTextInputAlert> onConfirmListener) {
        // Titles and content follow the same conversion as showYNAlert, without the newline
        // rewriting of showAlert.
        final String titleStr = title instanceof Integer ? getString((int) title) : String.valueOf(title);
        final String contentStr = content instanceof Integer ? getString((int) content) : String.valueOf(content);

        if (mTextInputAlert == null) {
            mTextInputAlert = new HBGTextInputAlert(getContext());
            mTextInputAlert.setOnCancelListener(new HBGOnOptionListener<HBGTextInputAlert>() {
                @Override
                public void onExecute(HBGTextInputAlert object) {
                    // Cancel and confirm both clear the two listener tags before invoking.
                    HBGOnOptionListener<HBGTextInputAlert> cancelListener = (HBGOnOptionListener<HBGTextInputAlert>) object.getTag(R.id.v3_hbg_widget_tag_listener_cancel);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (cancelListener != null) {
                        cancelListener.onExecute(object);
                    }
                }
            });
            mTextInputAlert.setOnConfirmListener(new HBGOnOptionListener<HBGTextInputAlert>() {
                @Override
                public void onExecute(HBGTextInputAlert object) {
                    HBGOnOptionListener<HBGTextInputAlert> confirmListener = (HBGOnOptionListener<HBGTextInputAlert>) object.getTag(R.id.v3_hbg_widget_tag_listener_confirm);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);
                    object.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (confirmListener != null) {
                        confirmListener.onExecute(object);
                    }
                }
            });
        }

        // 每次都重新顯示，蓋在最上層
        View mainView = getMainView();
        // When the main view is not a FrameLayout, nothing appears, but the tags and texts below
        // are still set on the hidden alert.
        if (mainView instanceof FrameLayout) {
            mTextInputAlert.show((FrameLayout) mainView);
        }

        // 重新設定須傳遞給下次用的東西
        mTextInputAlert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, onCancelListener);
        mTextInputAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);

        mTextInputAlert.setTitle(titleStr);
        mTextInputAlert.setContent(contentStr);
        // The input is cleared on every call, so text typed in an earlier show does not remain.
        mTextInputAlert.setInput(null);
        mTextInputAlert.setOpenInputVisibleSwitch(openInputVisibleSwitch);
        // One gravity value is applied to both the content and the input field.
        if (gravity != null) {
            mTextInputAlert.setContentGravity(gravity);
            mTextInputAlert.setInputGravity(gravity);
        }
        // Input type and max length are only changed when given, so earlier values otherwise stay
        // in effect.
        if (inputType != null) {
            mTextInputAlert.setInputType(inputType);
        }
        if (maxLength != null) {
            mTextInputAlert.setMaxLength(maxLength);
        }
    }
    public void hideTextInputAlert() {
        if (mTextInputAlert == null) {
            return;
        }
        mTextInputAlert.hide();
    }

    // 資料配置
    protected Bundle buildDataRequest(Object objectData) {
        // Stores the runtime class name and Gson JSON. A null object stores a null name and the
        // JSON "null", which makes readDataRequest return null. Generic type arguments are not
        // recorded, only the runtime class.
        Bundle bundle = new Bundle();
        bundle.putString("KEY", objectData == null ? null : objectData.getClass().getName());
        bundle.putString("KEY_JSON", new Gson().toJson(objectData));
        return bundle;
    }

    protected Object readDataRequest() {
        // 已轉換過資料
        if (mDataRequest != null) {
            // Returns the cached object from an earlier successful parse.
            return mDataRequest;
        }
        // 如果沒有給相關Fragment
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        String key = arguments.getString("KEY");
        // No stored class name means there is no request data to decode.
        if (HBGStringUtils.isEmpty(key)) {
            return null;
        }
        // 轉換資料
        try {
            // The class is loaded by the stored name and the JSON is parsed into it. Only
            // ClassNotFoundException is caught here; parse exceptions propagate to the caller.
            Class<?> clazz = Class.forName(key);
            String objectJson = arguments.getString("KEY_JSON");
            mDataRequest = new Gson().fromJson(objectJson, clazz);
            return mDataRequest;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // After a class lookup failure nothing is cached, so later calls also return null.
            mDataRequest = null;
            return null;
        }
    }

    // 資料載入
    public void loadData(Object data) { }

    // 攔截點擊事件，防止連續點擊
    public void setTouchCoolDown(long millis) {
        // Zero or negative durations are ignored and leave any pending cool-down in place.
        if (millis <= 0) {
            return;
        }
        // Cancelling the old task makes the latest call decide the release time: a 500 ms call
        // followed 300 ms later by another releases touches at 800 ms.
        if (mTouchCoolDownAction != null) {
            getMainHandler().removeCallbacks(mTouchCoolDownAction);
        }
        View mMainView = getMainView();
        // The block only applies when the main view implements HBGCatchChildTouchImpl; otherwise
        // the call has no effect.
        if(mMainView instanceof HBGCatchChildTouchImpl) {
            final HBGCatchChildTouchImpl catchChildTouchView = (HBGCatchChildTouchImpl) mMainView;
            catchChildTouchView.setCatchChildTouch(true);
            mTouchCoolDownAction = new Runnable() {
                @Override
                public void run() {
                    // Clearing the field first marks that no cool-down is pending before touches
                    // come back.
                    mTouchCoolDownAction = null;
                    catchChildTouchView.setCatchChildTouch(false);
                }
            };
            getMainHandler().postDelayed(mTouchCoolDownAction, millis);
        }
    }

    // 尋找View
    public <T extends View> T findViewById(int id) {
        // Must be called after onCreateView, since it searches the main view. The cast to T is
        // unchecked, so a wrong type fails where the caller uses the result.
        return (T) getMainView().findViewById(id);
    }

    // TouchCoolDown Action
    private final Runnable mTouchEnableRunnable = new Runnable() {
        @Override
        public void run() {
            View mMainView = getMainView();
            if (mMainView instanceof HBGCatchChildTouchImpl) {
                ((HBGCatchChildTouchImpl) mMainView).setCatchChildTouch(false);
            }
        }
    };

}
