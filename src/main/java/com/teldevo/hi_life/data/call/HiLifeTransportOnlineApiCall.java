/*
 * Wraps an HBG API call like HiLifeApiCall, with its own status rules. Status "1" passes; "0"
 * always logs out and restarts the app without throwing. Status "-1" throws with the whole
 * response serialised to JSON, and any other code throws a formatted message. The logout is queued
 * on an internal Handler, so it runs after this method returns.
 */
package com.teldevo.hi_life.data.call;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.util.HiLifeUtils;

import priv.liten.v3_hbg_http.call.HBGApiCall;
import priv.liten.v3_hbg_http.data.api.HBGApiData;
import priv.liten.v3_hbg_http.service.HBGHttpService;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class HiLifeTransportOnlineApiCall<TRequest extends HiLifeApiData.Request, TResponse extends HiLifeApiData.BaseResponse> extends HBGApiCall<TRequest, TResponse> {

    private boolean mIsThrowExecuteException;
    private HBGOnOptionListener<HiLifeTransportOnlineApiCall<TRequest, TResponse>> mOnExecuteException;

    public HiLifeTransportOnlineApiCall(HBGHttpService httpService, HBGApiData<TRequest, TResponse> apiData) {
        super(httpService, apiData);
        mIsThrowExecuteException = true;
    }

    public HiLifeTransportOnlineApiCall<TRequest, TResponse> setIsThrowExecuteException(boolean isThrowExecuteException) {
        mIsThrowExecuteException = isThrowExecuteException;
        return this;
    }

    public HiLifeTransportOnlineApiCall<TRequest, TResponse> setOnExecuteException(HBGOnOptionListener<HiLifeTransportOnlineApiCall<TRequest, TResponse>> onExecuteException) {
        mOnExecuteException = onExecuteException;
        return this;
    }

    @Override
    public void execute() throws Throwable {
        try {
            super.execute();
        } catch (Throwable t) {
            // The listener fires first; the flag, true by default from the constructor, then
            // decides whether the failure propagates.
            if (mOnExecuteException != null)
                mOnExecuteException.onExecute(HiLifeTransportOnlineApiCall.this);
            if (mIsThrowExecuteException)
                throw t;
        }
    }

    @Override
    public void throwFailExceptionIfNeed(TResponse apiResponse) {
        if (apiResponse == null)
            throw new RuntimeException("ApiResponse is null");

        // Switching on a String throws NullPointerException when the status code is null.
        switch (apiResponse.getStatusCode()) {
            case "1": //轉乘
                break;
            case "0":
                // Unlike HiLifeApiCall, there is no login-user check here: every "0" queues the
                // logout and restarts the app.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                HiLifeUtils.reStartApp(HiLifeActivity.mHiLifeActivity); //轉乘重新登入
                break;
            case "-1":
                // Callers get JSON text of the full response as the message, not a readable
                // sentence, and can parse it back.
                String json = new Gson().toJson(apiResponse);
                throw new RuntimeException(json); //轉乘失敗, 回傳完整回應內容
            default:
                // Same formatting as HiLifeApiCall: "Code 3: x<br>y" ends with a newline between x
                // and y.
                String s = String.format("Code %s: %s", apiResponse.getStatusCode(), apiResponse.getStatusMessage());
                s = s.replace("\\n", "\n").replace("<br>", "\n");
                throw new RuntimeException(s);
        }
    }

    /**
     * Created per call object on the constructing thread's Looper; message 1 is the only one acted
     * on.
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
