/*
 * Wraps AndroidX BiometricPrompt so that only one biometric check runs at a time. canAuth asks
 * BiometricManager whether the device can authenticate, and it records a user-facing status text
 * that getStatus reads back. startAuth stores the title, the two listeners and a weak fragment
 * reference, sets the busy flag and posts a runnable to the main looper, which builds and shows
 * the prompt. Either terminal callback calls stopAuth, which clears that state and cancels any
 * prompt on screen, so a new startAuth is accepted only after stopAuth has run.
 */
package com.teldevo.hi_life.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.fragment.HBGFragment;

/**
 * <p>
 *     生物辨識設備有效處理
 *     目前不支援圖形密碼辨識
 *     僅處理眼球、顔面、指紋辨識
 * </p>
 */
public class AuthManager {

// TAG ======================================================================================================================================================

    private static final String LOG = "//AUTH";

// OTHER ====================================================================================================================================================

    // 父物件參考
    private final WeakReference<Context> mContext;

    // 主線程處理器
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    // 等待中旗標
    private boolean mWait = false;
    // 生物辨識控制項
    private BiometricPrompt mPrompt;
    // 父 Fragment
    private WeakReference<HBGFragment> mFragment;
    // TITLE
    private String mTitle;
    // 啟動事件
    private Runnable mStartAuthAction = new Runnable() {
        @Override
        public void run() {
            // 僅支援單一啟動模式
            if(mPrompt != null){
                // A prompt still held from an earlier start makes this run do nothing, because
                // only stopAuth clears the reference.
                return;
            }

            // 取得 Fragment
            Fragment fragment = null;
            if(mFragment != null){
                // The fragment is held weakly, so it may be gone by the time the posted runnable
                // runs.
                fragment = mFragment.get();
            }
            // 沒有父物件
            if(fragment == null){
                // Nothing is shown here, but the busy flag that startAuth set stays true, so later
                // startAuth calls are ignored until stopAuth is called.
                return;
            }

            // 建立控制台資訊物件
            BiometricPrompt.PromptInfo promptInfo  = new BiometricPrompt.PromptInfo
                    .Builder()
                    .setTitle("生物辨識")
                    .setSubtitle(mTitle)
                    .setNegativeButtonText("Cancel")
                    .build();
            // 生成辨識提示
            mPrompt = new BiometricPrompt(fragment, new BiometricPrompt.AuthenticationCallback() {
                // Called for terminal errors, including a press on the Cancel negative button, and
                // the error text is passed to the failure listener.
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // listener
                    HBGOnOptionListener<String> failedListener;
                    // The listener is copied first because stopAuth below sets the field to null.
                    failedListener = mFailedListener;

                    // stop
                    stopAuth();

                    // null
                    if(failedListener == null){
                        return;
                    }

                    // callback
                    failedListener.onExecute(errString.toString());
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    // listener
                    HBGOnOptionListener<Void> successListener;
                    // Copied before stopAuth clears the field, as in the error callback; the
                    // success listener then gets null, since it carries no payload.
                    successListener = mSuccessListener;

                    // stop
                    stopAuth();

                    // null
                    if(successListener == null){
                        return;
                    }

                    // callback
                    successListener.onExecute(null);
                }

                // A single unrecognised attempt is ignored, and the prompt stays open, so only
                // success or a terminal error ends the session.
                @Override
                public void onAuthenticationFailed() {

                }
            });
            // 啟動
            mPrompt.authenticate(promptInfo);
        }
    };

    // Listener
    private HBGOnOptionListener<Void> mSuccessListener;
    private HBGOnOptionListener<String> mFailedListener;

// LIFE CYCLE ===============================================================================================================================================

    public AuthManager(Context context) {
        // Held weakly, so getContext returns null once the context is collected, and canAuth
        // treats that as unavailable.
        mContext = new WeakReference<>(context);
    }

// OTHER ====================================================================================================================================================

    public Context getContext() {
        return mContext.get();
    }

    /**
     * <p>
     *     最後一次存取的狀態
     * </p>
     * @return Return the status. Default empty string.
     */
    public String getStatus() {
        // Turns a never-set or null status into an empty string, so callers never get null.
        if(mStatus == null){
            mStatus = "";
        }

        return mStatus;
    }

    public void setStatus(String status) {
        // Overwritten by each canAuth call that reaches BiometricManager. A missing context
        // returns false and leaves the previous text in place.
        this.mStatus = status;
    }
    private String mStatus;

// AUTH =====================================================================================================================================================

    /**
     * <p>
     *     判斷此設備無法使用生物辨識
     * </p>
     * @return True is is available. False is without biometric.
     */
    public boolean canAuth(){
        // 沒有参数保存
        if(getContext() == null){
            return false;
        }

        // 狀態 BiometricManager
        int biometricStatus;
        // BIOMETRIC_WEAK accepts strong and weak biometric sensors, but device credentials such as
        // a pattern are not part of this authenticator set.
        biometricStatus = BiometricManager
                .from(getContext())
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);

        // 狀態判斷
        switch (biometricStatus) {
            // Each known result is logged at error level and mapped to its own status text, and
            // only success returns true.
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.e(LOG, "BIOMETRIC_SUCCESS");
                setStatus("驗證成功。");
                return true;
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                Log.e(LOG, "BIOMETRIC_STATUS_UNKNOWN");
                setStatus("生物辨識發生未知的錯誤。");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.e(LOG, "BIOMETRIC_ERROR_NO_HARDWARE");
                setStatus("此裝置不支援生物辨識。");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.e(LOG, "BIOMETRIC_ERROR_HW_UNAVAILABLE");
                setStatus("此裝置生物辨識當前不可用，請稍後再試。");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.e(LOG, "BIOMETRIC_ERROR_NONE_ENROLLED");
                setStatus("此裝置未註冊生物辨識功能，或此裝置無法使用臉部辨識。");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                Log.e(LOG, "BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED");
                setStatus("當前裝置生物辨識功能有漏洞，在裝置系統修復前生物辨識無法使用。");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                Log.e(LOG, "BIOMETRIC_ERROR_UNSUPPORTED");
                setStatus("當前裝置系統版本無法使用生物辨識。");
                return false;
            // Any code not listed above gets the same text as the unknown status and returns
            // false.
            default:
                setStatus("生物辨識發生未知的錯誤。");
                return false;
        }
    }

// ACTION ===================================================================================================================================================

    public void startAuth(String title, HBGOnOptionListener<Void> successListener, HBGOnOptionListener<String> failedListener, HBGFragment fragment){
        // 僅允許單一啟動
        if(mWait){
            // A second call while a session is pending or shown is dropped, and the stored title,
            // listeners and fragment stay as they were. The fragment must be non-null, because
            // setTouchCoolDown is called on it before the busy flag is set. The prompt is created
            // later on the main looper by the posted runnable, not inside this call.
            return;
        }
        // 點擊冷卻
        fragment.setTouchCoolDown(500);
        // wait
        mWait = true;
        // set title
        mTitle = title;
        // set listener
        mSuccessListener = successListener;
        // set listener
        mFailedListener = failedListener;
        // set fragment
        mFragment = new WeakReference<HBGFragment>(fragment);
        // 掛入主線程
        mMainHandler.post(mStartAuthAction);
    }

    /**
     * Ends the session, either from a callback or from outside. It drops a start still waiting in
     * the queue, clears the busy flag and the stored state, then cancels a prompt that was already
     * shown.
     */
    public void stopAuth(){
        // 移除啟動事件
        mMainHandler.removeCallbacks(mStartAuthAction);
        // wait
        mWait = false;

        // 取消當前驗證
        mTitle = null;
        mSuccessListener = null;
        mFailedListener = null;
        mFragment = null;

        // prompt = null
        if(mPrompt == null){
            return;
        }
        mPrompt.cancelAuthentication();
        // Clearing the reference lets the next posted start build a new prompt instead of
        // returning early.
        mPrompt = null;
    }

}
