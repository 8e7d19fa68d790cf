/*
 * Checks whether the device can use biometric or fingerprint authentication, then runs it,
 * reporting each outcome through listeners set beforehand. startPermissionCheck uses the androidx
 * BiometricManager check on API 28 and up, the FingerprintManager check on API 23 to 27, and fails
 * below that, sending a user-facing message to the success or fail listener. startBiometricPrompt
 * (androidx prompt) or startTouchID (platform FingerprintManager) then authenticates, forwarding
 * errors as codes, success with a message and failures with null. clear cancels whichever
 * authentication was started.
 */
package com.teldevo.hi_life.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricPrompt.AuthenticationCallback;
import androidx.biometric.BiometricPrompt.AuthenticationResult;
import androidx.biometric.BiometricPrompt.PromptInfo;
import androidx.fragment.app.Fragment;

import java.util.concurrent.Executor;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class BiometricsUntil {
    /**
     * Kept so clear can cancel the prompt; replaced on each startBiometricPrompt call.
     */
    private BiometricPrompt biometricPrompt;
    private Context mContext;
    private FingerprintManager fingerprintManager;
    /**
     * Created anew by each startTouchID call and read by clear and getCancellationSignal; null
     * before the first call.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Bound to the looper of the thread that builds this object, which must have one.
     */
    private Handler handler = new Handler();
    /**
     * Posts every command to that handler, so the prompt's callbacks and the authenticate call run
     * on that thread.
     */
    private Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private HBGOnOptionListener<String> mOnPermissionFailListener;
    private HBGOnOptionListener<String> mOnPermissionSuccessListener;
    private HBGOnOptionListener<Integer> mOnAuthenticationErrorListener;
    private HBGOnOptionListener<String> mOnAuthenticationSucceededListener;
    private HBGOnOptionListener<String> mOnAuthenticationFailedListener;

    public BiometricsUntil(Context context) {
        mContext = context;
    }

    public void setOnPermissionFailListener(HBGOnOptionListener<String> listener){
        mOnPermissionFailListener = listener;
    }

    public void setOnPermissionSuccessListener(HBGOnOptionListener<String> listener){
        mOnPermissionSuccessListener = listener;
    }

    /**
     * The fail listener is called without a null check on every failing path, so it has to be set
     * before this call.
     */
    public void startPermissionCheck(Activity activity){
        if(Build.VERSION.SDK_INT >= 28){
            checkNewPermission(activity);
        } else if(Build.VERSION.SDK_INT >= 23){
            checkOldPermission();
        } else {
            mOnPermissionFailListener.onExecute("您的裝置版本過低,請選擇其他登入方式。");
        }
    }

    private void checkOldPermission(){
        // The runtime permission is checked first; without USE_FINGERPRINT nothing else is
        // queried.
        if (mContext.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            mOnPermissionFailListener.onExecute("生物辨識控制權，取得失敗。");
        } else {
            FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            //檢查有沒有指紋辨識硬體
            if (!fingerprintManager.isHardwareDetected()) {
                mOnPermissionFailListener.onExecute("此裝置不支援生物辨識。");
            } else {
                //確保系統內至少有註冊過一個指紋,如果沒有可以引導使用者跳轉到設定畫面註冊指紋
                if(!fingerprintManager.hasEnrolledFingerprints()){
                    mOnPermissionFailListener.onExecute("此裝置尚未註冊生物辨識功能，請至系統註冊。");
                } else {
                    // Only the success path returns quietly when its listener is null.
                    if(mOnPermissionSuccessListener == null){
                        return;
                    }
                    mOnPermissionSuccessListener.onExecute("成功");
                }
            }
        }
    }

    private void checkNewPermission(Activity activity){
        //檢查是否有許可權
        BiometricManager biometricManager = BiometricManager.from(activity);
        // Each known status maps to one message; any other status falls to the generic message in
        // the default branch.
        switch (biometricManager.canAuthenticate()){
            case BiometricManager.BIOMETRIC_SUCCESS: {
                if (mOnPermissionSuccessListener == null) {
                    // This return leaves the whole method, not just the switch.
                    return;
                }
                mOnPermissionSuccessListener.onExecute("成功");
                break;
            }
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE: {
                mOnPermissionFailListener.onExecute("此裝置不支援生物辨識");
                break;
            }
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED: {
                mOnPermissionFailListener.onExecute("此裝置未註冊生物辨識功能，或此裝置無法使用臉部辨識。");
                break;
            }
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE: {
                mOnPermissionFailListener.onExecute("此裝置生物辨識當前不可用，請稍後再試。");
                break;
            }
            default: {
                mOnPermissionFailListener.onExecute("生物辨識發生未知的錯誤。");
                break;
            }
        }
    }

    public void setOnAuthenticationErrorListener(HBGOnOptionListener<Integer> listener){
        mOnAuthenticationErrorListener = listener;
    }

    public void setOnAuthenticationSucceededListener(HBGOnOptionListener<String> listener){
        mOnAuthenticationSucceededListener = listener;
    }

    public void setOnAuthenticationFailedListener(HBGOnOptionListener<String> listener){
        mOnAuthenticationFailedListener = listener;
    }

    public void startBiometricPrompt(Fragment fragment) {
        // The builder needs a negative button text when device credentials are not allowed, which
        // is the case here.
        PromptInfo promptInfo = new PromptInfo.Builder()
                                              .setTitle("生物辨識")
                                              .setSubtitle("Biometric Credential")
                                              .setNegativeButtonText("Cancel")
                                              .build();

        // Callbacks arrive through executor, so on the handler's thread; all three authentication
        // listeners are called without null checks and must be set first.
        biometricPrompt = new BiometricPrompt(fragment, executor, new AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                mOnAuthenticationErrorListener.onExecute(errorCode);
            }
            @Override
            public void onAuthenticationSucceeded(@NonNull AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                mOnAuthenticationSucceededListener.onExecute("驗證成功，登入中");
            }
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                mOnAuthenticationFailedListener.onExecute(null);
            }
        });
        // authenticate is posted rather than called directly, so it runs on a later pass of the
        // handler's looper, after this method returns.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                biometricPrompt.authenticate(promptInfo);
            }
        });
    }

    /**
     * Null until startTouchID has run; cancelling it stops the fingerprint scan.
     */
    public CancellationSignal getCancellationSignal(){
        return cancellationSignal;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startTouchID() {
        fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // On lockout the scan is cancelled, and the error code is still forwarded below
                // like any other error.
                if (errorCode == 7 && cancellationSignal != null) {    //超過錯誤次數
                    /*
                        Code = 1, == FINGERPRINT_ERROR_HW_UNAVAILABLE
                        Code = 2, == FINGERPRINT_ERROR_UNABLE_TO_PROCESS
                        Code = 3, == FINGERPRINT_ERROR_TIMEOUT
                        Code = 4, == FINGERPRINT_ERROR_NO_SPACE
                        Code = 5, == FINGERPRINT_ERROR_CANCELED
                        Code = 7, == FINGERPRINT_ERROR_LOCKOUT
                    */
                    cancellationSignal.cancel();
                }
                mOnAuthenticationErrorListener.onExecute(errorCode);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                mOnAuthenticationSucceededListener.onExecute("驗證成功，登入中");
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                mOnAuthenticationFailedListener.onExecute(null);
            }
        }, null);
    }

    /**
     * Either field may be null if its start method never ran, hence the separate checks; both are
     * cancelled when both exist.
     */
    public void clear(){
        if (biometricPrompt != null){
            biometricPrompt.cancelAuthentication();
        }

        if (cancellationSignal != null){
            cancellationSignal.cancel();
        }
    }

    public void close(){

    }
}
