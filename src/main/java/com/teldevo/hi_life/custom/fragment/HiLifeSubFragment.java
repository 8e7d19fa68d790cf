/*
 * Base fragment that wires shared behavior into HBGSubFragment pages. On creation it clears the
 * web view cache, runs a WebViewCacheObserver on a single-thread executor, and routes the toolbar
 * button to onToolbarBackClick. On each resume, subclasses whose needLogin returns true push
 * MemberLoginFragment with request code 10 when no user is logged in; onFragmentResult then
 * reloads data or closes the page. It also offers helpers for a fingerprint alert, confirm and
 * cancel dialogs, barcode dialogs, toasts and opening the store list web activity; the executor is
 * shut down on destroy.
 */
package com.teldevo.hi_life.custom.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.activity.StoreListWebActivity;
import com.teldevo.hi_life.custom.alert.HBGFingerprintAlert;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.view.Toolbar;
import com.teldevo.hi_life.custom.view.VerticalTextView;
import com.teldevo.hi_life.data.detail.XpertToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member.MemberLoginFragment;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;
import com.teldevo.hi_life.util.WebViewCacheObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGKeyboardUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.fragment.HBGSubFragment;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;

public class HiLifeSubFragment extends HBGSubFragment {

    //  region members
    private Toolbar                 mToolbar;
    /**
     * Only the most recent alert is kept; each showFingerprintAlert hides the old one and replaces
     * it.
     */
    private HBGFingerprintAlert mFingerprintAlert;
    /**
     * Created in onStatusCreated and shut down in onStatusDestroy.
     */
    private ExecutorService executorService;
    //  endregion members 変数設定

    //  region constructors / inits
    public HiLifeSubFragment(int layoutId) {
        super(layoutId);
    }
    //  endregion constructors / inits コンストラクタ

    //  region view events
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        //每次進來都檢查
        HiLifeUtils.clearWebViewCache(getContext());
        // A new executor is made per onStatusCreated, so startWatching runs on its one worker
        // thread rather than on the main thread.
        executorService = Executors.newSingleThreadExecutor();
        // 啟動監聽
        executorService.execute(() -> new WebViewCacheObserver(getContext()).startWatching());
        // Layouts without a toolbar view get no back handling.
        if (mToolbar != null) {
            mToolbar.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onToolbarBackClick();
                }
            });
        }
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // The base needLogin returns false, so only subclasses that override it are login-guarded.
        if (!needLogin()) {
            return;
        }
        // 10：登入的請求碼
        if (!isLogin() && !isWaitingResult(10)) {
            startFragment(new MemberLoginFragment(), null, 10);
        }
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();
        HBGKeyboardUtils.hideSoftKeyboard(this);
    }

    @Override
    public void onStatusDestroy() {
        super.onStatusDestroy();
        shutdownExecutorService();
    }
    //  endregion view events 自定義事件

    //  region callback
    public boolean needLogin() {
        return false;
    }

    public MainActivity getMainFragment() {
        return MainActivity.getInstance();
    }

    public boolean isLogin() {
        // Logged in means the application's manager holds a non-null login user.
        boolean isLogin = HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null;
        return isLogin;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 10 is handled: a successful login reloads the page data, while any
        // other result, such as leaving the login page, closes this fragment.
        if(10 == requestCode) {
            if(Activity.RESULT_OK == resultCode) {
                loadData(readDataRequest());
            } else {
                finish();
            }
        }
    }

    /**
     * Closes the page by default; subclasses override it to change toolbar behavior.
     */
    public void onToolbarBackClick() {
        finish();
    }

    //  endregion callback

    //  region fingerprint alert
    public HBGFingerprintAlert getHBGFingerprintAlert() {
        return mFingerprintAlert;
    }

    /**
     * An Integer msgId is looked up as a string resource; any other value goes through
     * String.valueOf, so a null msgId shows "null".
     */
    public void showFingerprintAlert(Object msgId, HBGOnOptionListener<HBGFingerprintAlert> onCancelListener) {
        String msg;
        if (msgId instanceof Integer) {
            msg = getString((int) msgId);
        } else {
            msg = String.valueOf(msgId);
        }
        if (mFingerprintAlert != null) {
            mFingerprintAlert.hide();
        }
        mFingerprintAlert = new HBGFingerprintAlert(getContext());
        // The caller's listener is read from the alert's tag at click time, which is why it can be
        // stored after this listener is installed; the confirm tag is cleared before the caller is
        // notified.
        mFingerprintAlert.setOnCancelListener(new HBGOnOptionListener<HBGFingerprintAlert>() {
            @Override
            public void onExecute(HBGFingerprintAlert alert) {
                HBGOnOptionListener<HBGFingerprintAlert> listener = (HBGOnOptionListener<HBGFingerprintAlert>) alert.getTag(R.id.v3_hbg_widget_tag_listener_cancel);
                alert.setTag(R.id.v3_hbg_widget_tag_listener_confirm, null);
                if (listener != null) {
                    listener.onExecute(alert);
                }
            }
        });
        // The alert is attached only when the fragment's main view is a FrameLayout; otherwise it
        // is configured but never shown.
        if (!mFingerprintAlert.isShow()) {
            View rootView = getMainView();
            if (rootView instanceof FrameLayout) {
                mFingerprintAlert.show((FrameLayout) rootView);
            }
        }
        mFingerprintAlert.setTag(R.id.v3_hbg_widget_tag_listener_cancel, onCancelListener);
        mFingerprintAlert.setTitle(msg);
    }

    /**
     * Hides the alert but keeps the reference, so getHBGFingerprintAlert still returns it.
     */
    public void hideFingerprintAlert() {
        if (mFingerprintAlert == null) {
            return;
        }
        mFingerprintAlert.hide();
    }
    //  endregion fingerprint alert

    /**
     * 確定綁定鍵
     *
     * @param title，標題
     * @param msg，訊息
     */
    public void showMsgDialog(String title, String msg) {
        // The single confirm button sits in the negative slot, and its click calls the
        // onDialogConfirmClick hook after dismissing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(getString(R.string.n_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onDialogConfirmClick();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog buttons exist only after show(), so the color is set here and not on the
        // builder.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
    }

    /**
     * 無標題，沒取消
     *
     * @param msg，訊息
     */
    public void showNoTitleNoCancelDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setNegativeButton(getString(R.string.n_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onDialogConfirmClick();
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable: back press or an outside touch will not close it, so the confirm button
        // is the only way out.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
    }

    /**
     * 顯示無標題，有取消
     *
     * @param msg
     */
    public void showNoTitleDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setNegativeButton(getString(R.string.n_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onDialogConfirmClick();
            }
        });

        // Cancel uses the positive slot, so both hooks can be overridden separately; both buttons
        // are recolored after show.
        builder.setPositiveButton(getString(R.string.n_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onDialogCancelClick();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
    }

    /**
     * 確定鍵
     */
    public void onDialogConfirmClick() {

    }

    /**
     * 取消鍵
     */
    public void onDialogCancelClick() {

    }

    /**
     * 顯示條碼，有時間倒數提醒
     *
     * @param barcode
     * @param time
     */
    public void showCode128Dialog(String barcode, long time) {
        // time selects the footer: -1 shows the paid text, any value above 0 starts a countdown,
        // and anything else shows the overdue text, e.g. 0 or -2.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.view_dialog_barcode, null);
        builder.setView(view);
        AlertDialog mDialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        HBGImageView imageView = view.findViewById(R.id.image_code128);
        VerticalTextView verticalView = view.findViewById(R.id.text_barcodebottom);
        VerticalTextView timeView = view.findViewById(R.id.text_time);
        mDialog.show();
        // The barcode is drawn 500 by 150 dp and then rotated 90 degrees, giving an upright image
        // about 150 wide and 500 tall.
        Bitmap mBitmap = HiLifeUtils.createBarCodeImage(barcode, (int) HBGDimensionParseUtils.getPxByDp(500), (int) HBGDimensionParseUtils.getPxByDp(150));

        // 設置旋轉角度
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        // 將原始Bitmap進行旋轉
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(mBitmap);
        verticalView.setText(barcode);
        if (time == -1) {
            timeView.setText("已繳費");
        } else if (time > 0) {
            HiLifeUtils.startCountDownTime(time, timeView);
        } else {
            timeView.setText("已逾期");
        }
        view.findViewById(R.id.text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 顯示條碼，沒有時間
     *
     * @param barcode
     */
    public void showCode128Dialog(String barcode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.view_dialog_barcode, null);
        builder.setView(view);
        AlertDialog mDialog = builder.create();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        HBGLinearLayout timeView = view.findViewById(R.id.layout_time);
        HBGImageView imageView = view.findViewById(R.id.image_code128);
        VerticalTextView verticalView = view.findViewById(R.id.text_barcodebottom);
        mDialog.show();
        // INVISIBLE rather than GONE keeps the time row's space, so this dialog lays out the same
        // as the timed variant.
        timeView.setVisibility(View.INVISIBLE);
        Bitmap mBitmap = HiLifeUtils.createBarCodeImage(barcode, (int) HBGDimensionParseUtils.getPxByDp(500), (int) HBGDimensionParseUtils.getPxByDp(150));

        // 設置旋轉角度
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        // 將原始Bitmap進行旋轉
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(mBitmap);
        verticalView.setText(barcode);
        view.findViewById(R.id.text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    public void showToast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    public void closeKeyBroad() {
        HBGKeyboardUtils.hideSoftKeyboard(this);
    }

    /**
     * 關閉執行緒池
     */
    private void shutdownExecutorService() {
        // The null check covers a destroy without a prior create, and isShutdown prevents shutting
        // down twice.
        if (executorService != null && !executorService.isShutdown()) {
            // 關閉執行緒池
            executorService.shutdown();
            try {
                // 等待所有任務結束，最多等待 1 秒
                if (executorService.awaitTermination(1, TimeUnit.SECONDS)) {
                } else {
                    // 超過逾時，強制終止
                    executorService.shutdownNow();
                }
            } catch (InterruptedException e) {
                // 如果被中斷，則強制終止
                executorService.shutdownNow();
                // Restores the interrupt flag that the caught exception cleared, so callers up the
                // stack can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void startFragment(XpertToolDetail detail, Integer requestCode) {
        if (detail == null) {
            return;
        }
        // IDX is parsed as an integer, and -999 is used when it cannot be parsed.
        int id = HBGValueParseUtils.getInteger(detail.getIDX(), -999);
        // Only IDX values -100 to -103 open the store list web activity; any other value, like a
        // null detail, does nothing.
        switch (id) {
            case -103:
            case -102:
            case -101:
            case -100:
                HiLifeActivity activity = (HiLifeActivity) getActivity();
                // The result listener is registered before launch so the activity result reaches
                // this fragment; this step and the next require the host to be a HiLifeActivity
                // and the detail to be a WebFragment.Data.Request, or the casts throw.
                activity.addOnResultListener(getOnActivityResultListener());
                StoreListWebActivity.startActivity(activity, (WebFragment.Data.Request) detail, requestCode);
                return;
        }
    }
}
