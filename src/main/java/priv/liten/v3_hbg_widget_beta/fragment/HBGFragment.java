/*
 * Provides a fragment base class that wraps a caller-supplied view and runs its own lifecycle
 * state machine (NONE, CREATED, RESUME, PAUSE, DESTROY) on top of Android's callbacks, so that in
 * a stack of these fragments only the top one is in RESUME. Fragments form a chain through
 * last/next links. startFragment links a child and adds it through the child fragment manager, and
 * the child's resume then pauses its parent. finish pauses and destroys a fragment, passes its
 * result to the parent's onFragmentResult when a request code was given, resumes the parent if
 * visible and pops the back stack. A weakly held root fragment and a navigation fragment are
 * passed down the chain and, with onHiddenChanged, decide which branch may resume; alerts, a
 * counted loading overlay and a touch cool-down all act on the main view.
 */
package priv.liten.v3_hbg_widget_beta.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCatchChildTouchImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnActivityResultListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.activity.HBGActivity;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.alert.HBGLoadingAlert;
import priv.liten.v3_hbg_widget.alert.HBGOptionAlert;
import priv.liten.v3_hbg_widget.alert.HBGTextInputAlert;
import priv.liten.v3_hbg_widget.alert.HBGYNAlert;
import priv.liten.v3_hbg_widget.util.HBGWidgetUtils;
import priv.liten.v3_hbg_widget_beta.data.detail.HBGFragmentResultDetail;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public class HBGFragment extends Fragment {

    // Creates the handler on first call and keeps it in a static field, so every instance posts to
    // the same main-looper handler; runnables posted through it run on the UI thread.
    public Handler main() {

        if (MAIN_HANDLER == null) { MAIN_HANDLER = new Handler(Looper.getMainLooper()); }

        return MAIN_HANDLER;
    }

    // The private _onStatus methods only allow NONE to CREATED, CREATED or PAUSE to RESUME, RESUME
    // to PAUSE, and PAUSE to DESTROY; any other requested change is silently ignored.
    public enum LifeStatus {
        NONE,CREATED,RESUME,PAUSE,DESTROY
    }

    // Mirrors the Activity constants so fragment results use the same codes as activity results.
    public final static int RESULT_OK = Activity.RESULT_OK;

    public final static int RESULT_CANCELED = Activity.RESULT_CANCELED;

    /**
     * 主handler
     */
    private static Handler MAIN_HANDLER = null;

    // The main view stays null here, so onCreateView returns no view and findViewById returns null.
    public HBGFragment() { }

    // A null view throws a NullPointerException here. Making the view clickable lets it consume
    // taps that would otherwise reach views stacked beneath this fragment.
    public HBGFragment(View mainView) {

        mMainView = mainView;
        mainView.setClickable(true);
    }

    /**
     * 布局View
     */
    private View mMainView;

    {

        /**
         * 导航Fragment
         */
        mNavigationFragment = null;

        /**
         * 根Fragment
         */
        mRootFragment = null;

        /**
         * 上一个Fragment
         */
        mLastFragment = null;

        /**
         * 下一个Fragment
         */
        mNextFragment = null;

        /**
         * 生命状态
         */
        mLifeStatus = LifeStatus.NONE;

        /**
         * 请求的数据
         */
        mDataRequest = null;

        // Created per instance and never replaced, so the result setters work at any time and the
        // same object is what finishing delivers to the previous fragment.
        mResult = new HBGFragmentResultDetail();

        /**
         * 上一个Fragment的返回结果监听器
         */
        mOnLastFragmentResultListener = null;

        // Balance of showLoadingAlert against hideLoadingAlert calls; the overlay is hidden only
        // when it returns to zero.
        mLoadingAlertCount = 0;

        // Once true, _onStatusResume refuses to run, so a fragment that is finishing cannot be
        // resumed again by a neighbour.
        mIsReadyFinish = false;
    }

    public View getMainView() {

        return mMainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returns the same supplied view every time, or null when built with the no-argument
        // constructor, in which case the fragment has no view.
        return mMainView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android callbacks only forward to the guarded transitions, so a repeated or out-of-order
        // callback leaves mLifeStatus unchanged.
        _onStatusCreated();
    }

    @Override
    public void onResume() {
        super.onResume();

        _onStatusResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        _onStatusPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Has an effect only if the fragment is in PAUSE; a fragment already destroyed through
        // finish is in DESTROY and ignores this call.
        _onStatusDestroy();
    }

    // When the previous fragment is a navigation fragment, hiding or showing this branch moves the
    // RESUME state between the navigation fragment and the deepest fragment of this branch.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        HBGFragment fragment = getLastFragment();

        if (fragment instanceof HBGNavigationFragment) {

            HBGNavigationFragment nav = (HBGNavigationFragment) fragment;

            HBGFragment fragmentLog = this;

            boolean isDone = false;

            // Follows next links from this fragment to the end of the chain; for example nav →
            // A(this) → B ends at B, so B, not A, is paused or resumed.
            while (!isDone) {

                HBGFragment fragmentLast = fragmentLog.getNextFragment();

                if (fragmentLast != null) {

                    fragmentLog = fragmentLast;
                }
                else {

                    isDone = true;
                }
            }

            if (hidden) {

                // Pausing the tail first lets the navigation fragment take RESUME after its next
                // link is cleared, since a set next link blocks its resume.
                fragmentLog.setLifeStatus(LifeStatus.PAUSE);

                if (nav.isVisible()) {

                    nav.setNextFragment(null);
                    nav.setLifeStatus(LifeStatus.RESUME);
                }
            }
            else {

                // Pointing the navigation fragment's next link at this branch is what lets the
                // branch pass the root check in _onStatusResume.
                nav.setNextFragment(this);

                if (nav.isVisible()) {

                    nav.setLifeStatus(LifeStatus.PAUSE);
                    fragmentLog.setLifeStatus(LifeStatus.RESUME);
                }
            }
        }
    }













    // Held weakly, so the chain does not keep the root alive; getRootFragment returns null once it
    // is collected or cleared.
    private WeakReference<HBGFragment> mRootFragment;

    private HBGNavigationFragment mNavigationFragment;

    // Doubly linked stack: last is the fragment that started this one, next is the fragment this
    // one started and that now sits on top.
    private HBGFragment mLastFragment, mNextFragment;

    private LifeStatus mLifeStatus;

    private Object mDataRequest;

    private HBGFragmentResultDetail mResult;

    // Set by startFragment only when a request code was given; called once from _onStatusDestroy
    // with this fragment's result detail.
    private HBGOnOptionListener<HBGFragmentResultDetail> mOnLastFragmentResultListener;

    private void _onStatusCreated() {

        // Runs only from NONE, so onStatusCreated fires at most once per instance.
        if (!isLifeStatus(LifeStatus.NONE)) { return; }

        mLifeStatus = LifeStatus.CREATED;

        HBGWidgetUtils.logDebug(String.format("%-24s %s", getClass().getSimpleName(),"onStatusCreated"));

        onStatusCreated();
    }

    private void _onStatusResume() {

        if (!isLifeStatus(LifeStatus.CREATED, LifeStatus.PAUSE)) { return; }

        // A fragment with a child on top must stay paused; the child owns RESUME.
        if (getNextFragment() != null) { return; }

        if (mIsReadyFinish) { return; }

        if (isHidden()) { return; }

        HBGNavigationFragment fragment = getNavigationFragment();

        // Inside a navigation fragment, only the branch whose root is the navigation fragment's
        // current next fragment may resume; other tabs stay paused.
        if (fragment != null) {

            HBGFragment nextFragment = fragment.getNextFragment();

            HBGFragment mRootFragment = getRootFragment();

            if (nextFragment == null || nextFragment != mRootFragment) { return; }
        }

        // The status is set before the previous fragment is paused, so at the end of this method
        // only this fragment in the chain is in RESUME.
        mLifeStatus = LifeStatus.RESUME;

        View mView = findViewById(R.id.layout_content);

        if (mView != null) { mView.setVisibility(View.VISIBLE); }

        HBGFragment lastFragment = getLastFragment();

        if (lastFragment != null) {

            lastFragment._onStatusPause();
        }

        // Blocks child touches for half a second after every resume, while the new content
        // settles.
        setTouchCoolDown(500L);

        HBGWidgetUtils.logDebug(String.format("%-24s %s", getClass().getSimpleName(),"onStatusResume"));

        onStatusResume();
    }

    private void _onStatusPause() {

        // Only a resumed fragment can pause, which also makes a second pause a no-op.
        if (!isLifeStatus(LifeStatus.RESUME)) { return; }

        mLifeStatus = LifeStatus.PAUSE;

        View mView = findViewById(R.id.layout_content);

        // Hides the content container rather than the whole main view; a main view without
        // R.id.layout_content is left as it is.
        if (mView != null) { mView.setVisibility(View.GONE); }

        HBGWidgetUtils.logDebug(String.format("%-24s %s", getClass().getSimpleName(),"onStatusPause"));

        onStatusPause();
    }

    private void _onStatusDestroy() {

        // DESTROY can only follow PAUSE, which is why finish requests PAUSE first.
        if (!isLifeStatus(LifeStatus.PAUSE)) { return; }

        mLifeStatus = LifeStatus.DESTROY;

        mIsReadyFinish = true;

        HBGWidgetUtils.logDebug(String.format("%-24s %s", getClass().getSimpleName(),"onStatusDestroy"));

        onStatusDestroy();

        // The hook runs before the result is delivered, so a subclass can still set the result
        // code and data in onStatusDestroy.
        if (mOnLastFragmentResultListener != null) {

            mOnLastFragmentResultListener.onExecute(mResult);
        }

        if (mLastFragment != null) {

            // Clearing the parent's next link first is required: _onStatusResume returns early
            // while a next fragment is set.
            mLastFragment.mNextFragment = null;

            if (mLastFragment.isVisible()) {

                mLastFragment._onStatusResume();
            }

            mLastFragment = null;
        }

        // Clears both links so a destroyed fragment no longer refers to its root or navigation
        // fragment.
        setRootFragment(null);

        setNavigationFragment(null);
    }

    public HBGNavigationFragment getNavigationFragment() {

        return mNavigationFragment;
    }

    public void setNavigationFragment(HBGNavigationFragment fragment) {

        mNavigationFragment = fragment;
    }

    public HBGFragment getRootFragment() {

        if (mRootFragment != null) {

            return mRootFragment.get();
        }

        return null;
    }

    // Passing null still creates a reference, whose get() returns null, so getRootFragment reports
    // no root.
    public void setRootFragment(HBGFragment fragment) { mRootFragment = new WeakReference<>(fragment); }

    public HBGFragment getLastFragment() {

        return mLastFragment;
    }

    public void setLastFragment(HBGFragment fragment) {

        mLastFragment = fragment;
    }

    public HBGFragment getNextFragment() {

        return mNextFragment;
    }

    public void setNextFragment(HBGFragment fragment) {

        mNextFragment = fragment;
    }

    public LifeStatus getLifeStatus() {

        return mLifeStatus;
    }

    // Requests a transition rather than forcing a state; for example setLifeStatus(DESTROY) on a
    // RESUME fragment does nothing, and NONE is always ignored.
    public void setLifeStatus(LifeStatus status) {

        switch (status) {

            case NONE: break;

            case CREATED: {

                _onStatusCreated();

                break;
            }

            case RESUME: {

                _onStatusResume();

                break;
            }

            case PAUSE: {

                _onStatusPause();

                break;
            }

            case DESTROY: {

                _onStatusDestroy();

                break;
            }
        }
    }

    // Returns true when the current status equals any of the given values; a null or empty
    // argument returns false.
    public boolean isLifeStatus(LifeStatus... status) {

        if (status == null) { return false; }

        for (LifeStatus statusItem : status) {

            if (mLifeStatus == statusItem) { return true; }
        }

        return false;
    }

    public void loadData(Object data) { }

    // Private, yet startFragment calls it on the child instance, which Java allows within the same
    // class.
    private void writeDataRequest(Object data) { mDataRequest = data; }

    public Object readDataRequest() {

        return mDataRequest;
    }

    // Result accessors read and write the detail that _onStatusDestroy passes to the previous
    // fragment's listener.
    public Object getResultData() {

        return mResult.getData();
    }

    public void setResultData(Object data) {

        mResult.setData(data);
    }

    public int getResultCode() {

        return mResult.getResultCode();
    }

    public void setResultCode(int resultCode) {

        mResult.setResultCode(resultCode);
    }

    public Integer getRequestCode() {

        return mResult.getRequestCode();
    }

    public void setRequestCode(Integer requestCode) {

        mResult.setRequestCode(requestCode);
    }

    // Receives a child's result when that child was started with a request code and is destroyed,
    // or an activity's reply from the Intent overload; the base version only logs.
    public void onFragmentResult(HBGFragmentResultDetail result) {

        result.getRequestCode();

        result.getResultCode();

        result.getData();

        HBGWidgetUtils.logDebug(String.format("%-24s %s", getClass().getSimpleName(),"onFragmentResult"));
    }

    public void onStatusCreated() { }

    public void onStatusResume() { }

    public void onStatusPause() { }

    public void onStatusDestroy() { }

    @SuppressWarnings({"unchecked", "TypeParameterHidesVisibleType"})
    public <T extends View> T findViewById(int id) {

        View mView = getMainView();

        return mView != null ? (T) mView.findViewById(id) : null;
    }

    public void onBackPressed() {

        // Does nothing when the fragment is not attached to an activity.
        Activity activity = getActivity();

        if (activity == null) { return; }

        activity.onBackPressed();
    }

    public void startFragment(HBGFragment fragment, Object data, Integer requestCode) {

        // Only the resumed top fragment may start another one; calls in any other state are
        // dropped.
        if (!isLifeStatus(LifeStatus.RESUME)) { return; }

        setTouchCoolDown(500L);

        // A fresh child inherits this fragment's root, or this fragment when it has none, plus the
        // navigation fragment; a child that already has a root keeps it.
        if (fragment.getRootFragment() == null) {

            HBGFragment mRootFragment = getRootFragment();

            fragment.setRootFragment(mRootFragment != null ? mRootFragment : this);

            fragment.setNavigationFragment(getNavigationFragment());
        }

        // Linking before the transaction commits means the child's later resume pauses this
        // fragment, and this fragment's own resume is blocked while the link stays.
        setNextFragment(fragment);

        fragment.setLastFragment(this);

        fragment.writeDataRequest(data);

        fragment.setRequestCode(requestCode);

        // Without a request code no listener is kept, so the child's result is never delivered
        // back.
        fragment.mOnLastFragmentResultListener = requestCode != null ? new HBGOnOptionListener<HBGFragmentResultDetail>() {
            @Override
            public void onExecute(HBGFragmentResultDetail data) {

                onFragmentResult(data);
            }
        } : null;

        // The child fragment manager places the child in R.id.layout_parent inside this fragment's
        // view and records a back-stack entry that finish later pops.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.addToBackStack("1")
                .setCustomAnimations(
                        R.anim.v3_hbg_widget_tabfragment_enter,
                        R.anim.v3_hbg_widget_tabfragment_exit,
                        R.anim.v3_hbg_widget_tabfragment_enter,
                        R.anim.v3_hbg_widget_tabfragment_exit
                );

        if (!fragment.isAdded()) { transaction.add(R.id.layout_parent, fragment); }

        transaction.show(fragment).commit();
    }

    public void startFragment(Intent data, int requestCode) {

        FragmentActivity activity = getActivity();

        // Works only under an HBGActivity, because the reply arrives through its result listeners;
        // otherwise nothing is started.
        if (!(activity instanceof HBGActivity)) { return; }

        HBGActivity mActivity = (HBGActivity) activity;

        // Registered before startActivityForResult so the reply is not missed; it wraps the
        // request code, result code and intent into a result detail for onFragmentResult.
        mActivity.addOnResultListener(new HBGOnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

                HBGFragmentResultDetail result = new HBGFragmentResultDetail();

                result.setRequestCode(requestCode);
                result.setResultCode(resultCode);
                result.setData(data);

                onFragmentResult(result);

                return true;
            }
        });

        mActivity.startActivityForResult(data, requestCode);
    }

    public void finish() {

        // PAUSE then DESTROY, since destroy requires PAUSE; a fragment still in CREATED passes
        // neither guard and is only popped.
        setLifeStatus(LifeStatus.PAUSE);

        setLifeStatus(LifeStatus.DESTROY);

        FragmentManager fm = getFragmentManager();

        if (fm == null) { return; }

        // Pops the latest transaction of the manager holding this fragment, undoing the entry
        // added by startFragment.
        fm.popBackStack();
    }

    // Finishes every fragment above the root, from the deepest one back down; the root itself
    // stays.
    public void backRoot() {

        HBGFragment mRootFragment = getRootFragment();

        if (mRootFragment == null) { return; }

        HBGFragment fragment = null;

        boolean isDone = false;

        fragment = this;

        while (!isDone) {

            HBGFragment fragmentLast = fragment.getNextFragment();

            if (fragmentLast != null) {

                fragment = fragmentLast;
            }
            else {

                isDone = true;
            }
        }

        List<HBGFragment> list = new ArrayList<>();

        // Example: chain R → A(this) → B gives tail B, then list [B, A]; R stops the walk and is
        // never added.
        if (fragment != mRootFragment) { list.add(fragment); }

        fragment = fragment.getLastFragment();

        while (mRootFragment != fragment && fragment != null) {

            list.add(fragment);

            fragment = fragment.getLastFragment();
        }

        int count = list.size();

        fragment = null;

        // All fragments are flagged first so that when B is destroyed it cannot resume A, which is
        // finished next; only the root resumes at the end.
        for (int i = 0; i < count; i++) {

            fragment = HBGListUtils.get(list, i);

            if (fragment != null) {

                fragment.mIsReadyFinish = true;
            }
        }

        for (int i = 0; i < count; i++) {

            fragment = HBGListUtils.get(list, i);

            if (fragment != null) {

                fragment.finish();
            }
        }
    }

    private HBGLoadingAlert mLoadingAlert;

    private int mLoadingAlertCount = 0;

    public void showLoadingAlert() {

        // Counts calls so nested users share one overlay; for example show, show, hide leaves it
        // visible until a second hide.
        mLoadingAlertCount++;

        // Reached zero only when an unmatched hide had pushed the count to -1; that call then
        // shows nothing.
        if (mLoadingAlertCount == 0) { return; }

        if (mLoadingAlert == null) { mLoadingAlert = new HBGLoadingAlert(getContext()); }

        if (!mLoadingAlert.isShow()) {

            View mView = getMainView();

            // The overlay is drawn only when the main view is a FrameLayout; otherwise the count
            // changes but nothing appears.
            if (mView instanceof FrameLayout) { mLoadingAlert.show((FrameLayout) mView); }
        }
    }

    public void hideLoadingAlert() {

        mLoadingAlertCount--;

        if (mLoadingAlertCount != 0) { return; }

        if (mLoadingAlert == null) { return; }

        mLoadingAlert.hide();
    }

    /**
     * 警告弹框
     */
    private HBGAlert mAlert;

    public void showAlert(Object title, Object content) {

        // Defaults to start-aligned content and no confirm listener.
        showAlert(title, content, Gravity.START, null);
    }

    public void showAlert(Object title, Object content, Integer gravity, HBGOnOptionListener<HBGAlert> onConfirmListener) {

        // An Integer argument is read as a string resource id; any other value goes through
        // String.valueOf, so null shows "null".
        String mTitle = title instanceof Integer ? getString((int)title) : String.valueOf(title);

        String mContent = content instanceof Integer ? getString((int)content) : String.valueOf(content);

        if (mAlert == null) {

            mAlert = new HBGAlert(getContext());

            // Created once per fragment; the confirm handler reads the listener from a tag and
            // clears it before calling it, so each listener fires at most once.
            mAlert.setOnConfirmListener(new HBGOnOptionListener<HBGAlert>() {
                @Override
                public void onExecute(HBGAlert alert) {

                    HBGOnOptionListener<HBGAlert> listener = (HBGOnOptionListener<HBGAlert>) alert.getTag(R.id.v3_hbg_widget_tag_listener_confirm);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (listener != null) {

                        listener.onExecute(alert);
                    }
                }
            });
        }

        if (!mAlert.isShow()) {

            View mView = getMainView();

            if (mView instanceof FrameLayout) { mAlert.show((FrameLayout) mView); }
        }

        // The tag is replaced on every call, even if the alert is already showing, so only the
        // latest listener runs.
        mAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);

        mAlert.setTitle(mTitle);

        mAlert.setContent(mContent);

        // A null gravity keeps whatever gravity the alert had before.
        if (gravity != null) { mAlert.setContentGravity(gravity); }
    }

    public void hideAlert() {

        if (mAlert == null) { return; }

        mAlert.hide();
    }

    private HBGYNAlert mYNAlert;

    public void showYNAlert(Object title, Object content, Integer gravity, HBGOnOptionListener<HBGYNAlert> onCancelListener, HBGOnOptionListener<HBGYNAlert> onConfirmListener) {

        String mTitle = title instanceof Integer ? getString((int)title) : String.valueOf(title);

        String mContent = content instanceof Integer ? getString((int)content) : String.valueOf(content);

        if (mYNAlert == null) {

            mYNAlert = new HBGYNAlert(getActivity());

            mYNAlert.setOnCancelListener(new HBGOnOptionListener<HBGYNAlert>() {
                @Override
                public void onExecute(HBGYNAlert alert) {

                    // Either button clears both tags, so the other listener from the same call can
                    // never fire later.
                    HBGOnOptionListener<HBGYNAlert> listener = (HBGOnOptionListener<HBGYNAlert>) alert.getTag(R.id.v3_hbg_widget_tag_listener_cancel);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (listener != null) {

                        listener.onExecute(alert);
                    }
                }
            });

            mYNAlert.setOnConfirmListener(new HBGOnOptionListener<HBGYNAlert>() {
                @Override
                public void onExecute(HBGYNAlert alert) {

                    HBGOnOptionListener<HBGYNAlert> listener = (HBGOnOptionListener<HBGYNAlert>) alert.getTag(R.id.v3_hbg_widget_tag_listener_confirm);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (listener != null) {

                        listener.onExecute(alert);
                    }
                }
            });
        }

        if (!mYNAlert.isShow()) {

            View mView = getMainView();

            if (mView instanceof FrameLayout) { mYNAlert.show((FrameLayout) mView); }
        }

        mYNAlert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, onCancelListener);

        mYNAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);

        mYNAlert.setTitle(mTitle);

        mYNAlert.setContent(mContent);

        if (gravity != null) { mYNAlert.setContentGravity(gravity); }
    }

    public void hideYNAlert() {

        if (mYNAlert == null) { return; }

        mYNAlert.hide();
    }

    private HBGOptionAlert mOptionAlert;

    // Reuses a single option alert; the title follows the same resource-id or String.valueOf rule
    // and the option list is replaced on each call.
    public void showOptionAlert(Object title, List<String> optionList, HBGOnOptionListener<HBGOptionAlert> onCancelListener, HBGOnOptionListener<HBGOptionAlert> onConfirmListener) {

        String mTitle = title instanceof Integer ? getString((int)title) : String.valueOf(title);

        if (mOptionAlert == null) {

            mOptionAlert = new HBGOptionAlert(getContext());

            mOptionAlert.setOnCancelListener(new HBGOnOptionListener<HBGOptionAlert>() {
                @Override
                public void onExecute(HBGOptionAlert alert) {

                    HBGOnOptionListener<HBGOptionAlert> listener = (HBGOnOptionListener<HBGOptionAlert>) alert.getTag(R.id.v3_hbg_widget_tag_listener_cancel);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (listener != null) {

                        listener.onExecute(alert);
                    }
                }
            });

            mOptionAlert.setOnConfirmListener(new HBGOnOptionListener<HBGOptionAlert>() {
                @Override
                public void onExecute(HBGOptionAlert alert) {

                    HBGOnOptionListener<HBGOptionAlert> listener = (HBGOnOptionListener<HBGOptionAlert>) alert.getTag(R.id.v3_hbg_widget_tag_listener_confirm);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (listener != null) {

                        listener.onExecute(alert);
                    }
                }
            });
        }

        if (!mOptionAlert.isShow()) {

            View mView = getMainView();

            if (mView instanceof FrameLayout) { mOptionAlert.show((FrameLayout) mView); }
        }

        mOptionAlert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, onCancelListener);

        mOptionAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);

        mOptionAlert.setTitle(mTitle);

        mOptionAlert.setOptionList(optionList);
    }

    public void hideOptionAlert() {

        if (mOptionAlert == null) { return; }

        mOptionAlert.hide();
    }

    private HBGTextInputAlert mTextInputAlert;

    public void showTextInputAlert(Object title, Object content, Integer gravity, HBGOnOptionListener<HBGTextInputAlert> onCancelListener, HBGOnOptionListener<HBGTextInputAlert> onConfirmListener) {

        // Delegates with a null input type, which leaves the alert's current input type unchanged.
        showTextInputAlert(title, content, gravity, null, onCancelListener, onConfirmListener);
    }

    public void showTextInputAlert(Object title, Object content, Integer gravity, Integer inputType, HBGOnOptionListener<HBGTextInputAlert> onCancelListener, HBGOnOptionListener<HBGTextInputAlert> onConfirmListener) {

        String mTitle = title instanceof Integer ? getString((int)title) : String.valueOf(title);

        String mContent = content instanceof Integer ? getString((int)content) : String.valueOf(content);

        if (mTextInputAlert == null) {

            mTextInputAlert = new HBGTextInputAlert(getContext());

            mTextInputAlert.setOnCancelListener(new HBGOnOptionListener<HBGTextInputAlert>() {
                @Override
                public void onExecute(HBGTextInputAlert alert) {

                    HBGOnOptionListener<HBGTextInputAlert> listener = (HBGOnOptionListener<HBGTextInputAlert>) alert.getTag(R.id.v3_hbg_widget_tag_listener_cancel);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (listener != null) {

                        listener.onExecute(alert);
                    }
                }
            });

            mTextInputAlert.setOnConfirmListener(new HBGOnOptionListener<HBGTextInputAlert>() {
                @Override
                public void onExecute(HBGTextInputAlert alert) {

                    HBGOnOptionListener<HBGTextInputAlert> listener = (HBGOnOptionListener<HBGTextInputAlert>) alert.getTag(R.id.v3_hbg_widget_tag_listener_confirm);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, null);

                    alert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);

                    if (listener != null) {

                        listener.onExecute(alert);
                    }
                }
            });
        }

        // Unlike the other alerts, show is called without checking isShow, so each call shows the
        // alert again.
        View mView = getMainView();

        if (mView instanceof FrameLayout) { mTextInputAlert.show((FrameLayout) mView); }

        mTextInputAlert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, onCancelListener);

        mTextInputAlert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, onConfirmListener);

        mTextInputAlert.setTitle(mTitle);

        mTextInputAlert.setContent(mContent);

        // Clears any earlier typed text each time the alert is opened.
        mTextInputAlert.setInput(null);

        // One gravity value aligns both the content text and the input field.
        if (gravity != null) {

            mTextInputAlert.setContentGravity(gravity);

            mTextInputAlert.setInputGravity(gravity);
        }

        if (inputType != null) { mTextInputAlert.setInputType(inputType); }
    }

    public void hideTextInputAlert() {

        if (mTextInputAlert == null) { return; }

        mTextInputAlert.hide();
    }

    private boolean mIsReadyFinish = false;

    // Turns child-touch catching off again at the end of a cool-down.
    private final Runnable mTouchOffFunction = new Runnable() {

        Object region;

        @Override
        public void run() {

            View v = getMainView();

            if (v instanceof HBGCatchChildTouchImpl) {

                HBGCatchChildTouchImpl impl = (HBGCatchChildTouchImpl) v;

                impl.setCatchChildTouch(false);
            }
        }
    };

    public void setTouchCoolDown(long delayMillis) {

        // Zero or negative delays do nothing, and a main view that does not implement
        // HBGCatchChildTouchImpl is ignored.
        if (delayMillis <= 0) { return; }

        View v = getMainView();

        if (v instanceof HBGCatchChildTouchImpl) {

            HBGCatchChildTouchImpl impl = (HBGCatchChildTouchImpl) v;

            // Removing the pending runnable restarts the window: calls at 0 ms and 300 ms with 500
            // ms end catching at 800 ms, not 500 ms.
            main().removeCallbacks(mTouchOffFunction);

            impl.setCatchChildTouch(true);

            main().postDelayed(mTouchOffFunction, delayMillis);
        }
    }
}
