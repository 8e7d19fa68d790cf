/*
 * Runs a HiLife API call through the HBG base call and maps the response status code to error
 * handling. Status "1" passes; other codes throw a RuntimeException with a readable message.
 * Status "0" for a logged-in user is treated as an expired login: a message to an internal Handler
 * logs out and re-enables login, and the app is restarted. execute can notify a listener on any
 * failure and, if configured, swallow the exception.
 */
package com.teldevo.hi_life.data.call;

import android.os.Handler;
import android.os.Message;

import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.api.drawer.ApiHiPay;
import com.teldevo.hi_life.util.HiLifeUtils;

import priv.liten.v3_hbg_http.call.HBGApiCall;
import priv.liten.v3_hbg_http.data.api.HBGApiData;
import priv.liten.v3_hbg_http.service.HBGHttpService;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;

public class HiLifeApiCall<TRequest extends HiLifeApiData.Request, TResponse extends HiLifeApiData.BaseResponse> extends HBGApiCall<TRequest, TResponse> {

    /**
     * Set to true in the constructor; when false, a failed execute returns normally after the
     * listener has run.
     */
    private boolean mIsThrowExecuteException;
    private HBGOnOptionListener<HiLifeApiCall<TRequest, TResponse>> mOnExecuteException;

    public HiLifeApiCall(HBGHttpService httpService, HBGApiData<TRequest, TResponse> apiData) {
        super(httpService, apiData);
        mIsThrowExecuteException = true;
    }

    public HiLifeApiCall<TRequest, TResponse> setIsThrowExecuteException(boolean isThrowExecuteException) {
        mIsThrowExecuteException = isThrowExecuteException;
        return this;
    }

    public HiLifeApiCall<TRequest, TResponse> setOnExecuteException(HBGOnOptionListener<HiLifeApiCall<TRequest, TResponse>> onExecuteException) {
        mOnExecuteException = onExecuteException;
        return this;
    }

    @Override
    public void execute() throws Throwable {
        try {
            super.execute();
        } catch (Throwable t) {
            if (mOnExecuteException != null)
                mOnExecuteException.onExecute(HiLifeApiCall.this);
            if (mIsThrowExecuteException)
                throw t;
        }
    }

    @Override
    public void throwFailExceptionIfNeed(TResponse apiResponse) {
        if (apiResponse == null)
            throw new RuntimeException("ApiResponse is null");

        switch (apiResponse.getStatusCode()) {
            case "1":
                break;
            case "0":
                // Uses class equality, not instanceof, so only exactly this barcode response type
                // throws its message instead of taking the expired-login path.
                if (ApiHiPay.GetPayBarcode_Tappay.Response.class.equals(apiResponse.getClass())) {
                    throw new RuntimeException(apiResponse.getStatusMessage());
                }
                if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
                    String errorMessage = HBGStringUtils.getNoNull(apiResponse.getStatusMessage(), "未知錯誤");
                    throw new RuntimeException(errorMessage);
                }

                // 登入逾期: 登出並重新啟動
                Message message = new Message();
                message.what = 1;
                // sendMessage only queues the logout. It runs later on the handler's thread, after
                // reStartApp has been called and this method has returned without throwing, so the
                // call counts as successful.
                handler.sendMessage(message);
                HiLifeUtils.reStartApp(HiLifeActivity.mHiLifeActivity);
                break;
            default:
                // Example: code "7" with message "a<br>b" becomes "Code 7: a", a newline, then
                // "b"; literal backslash-n pairs become newlines too.
                String errorMessage = String.format("Code %s: %s", apiResponse.getStatusCode(), apiResponse.getStatusMessage());
                errorMessage = errorMessage.replace("\\n", "\n").replace("<br>", "\n");
                throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Built with the no-argument Handler constructor when the call object is created, so it binds
     * to that thread's Looper; creating the call on a thread without a Looper throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HiLifeApplication hiLifeApplication = HiLifeApplication.instance();
                    hiLifeApplication.getHiLifeManager().logout();
                    hiLifeApplication.getHiLifeManager().setReLoginEnable(true);
                    break;
            }
        }
    };
}
