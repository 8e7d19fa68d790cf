/*
 * Sends API requests as JSON wrapped by a shared XpertJwtConverterFactory. buildRequest serializes
 * the request with Gson and passes it through encrypt. buildResponse runs decrypt on the raw reply
 * before the superclass converts it. After conversion, throwFailExceptionIfNeed treats a reply
 * that is not an XpertApiData.BaseResponse, or that carries a non-empty ErrorMsg, as a failure.
 * Only then do the superclass's own checks run.
 */
package com.teldevo.v3_hbg_jwt.call;

import com.google.gson.Gson;
import com.teldevo.v3_hbg_jwt.data.api.XpertApiData;
import com.teldevo.v3_hbg_jwt.data.converter.XpertJwtConverterFactory;

import priv.liten.v3_hbg_http.call.HBGApiCall;
import priv.liten.v3_hbg_http.data.api.HBGApiData;
import priv.liten.v3_hbg_http.service.HBGHttpService;
import priv.liten.v3_hbg_utils.HBGStringUtils;

public class XpertApiCall<TRequest, TResponse> extends HBGApiCall<TRequest, TResponse> {
    /**
     * The factory is created lazily on first use and then shared by every XpertApiCall instance,
     * whatever its type arguments.
     */
    public static XpertJwtConverterFactory getJwtConverter() {
        if (JWT_CONVERTER == null) {
            JWT_CONVERTER = new XpertJwtConverterFactory();
        }
        return JWT_CONVERTER;
    }

    private static XpertJwtConverterFactory JWT_CONVERTER = null;

    public XpertApiCall(HBGHttpService httpService, HBGApiData<TRequest, TResponse> apiData) {
        super(httpService, apiData);
    }

    public XpertApiCall(HBGHttpService httpService, HBGApiData<TRequest, TResponse> apiData, boolean isExceptionEnable) {
        super(httpService, apiData, isExceptionEnable);
    }

    @Override
    public String buildRequest(HBGApiData<TRequest, TResponse> apiData) {
        TRequest apiRequest = apiData.getApiRequest();
        // A null request is serialized by Gson as the literal text "null", which is still
        // encrypted and sent.
        String contentJson = new Gson().toJson(apiRequest);
        String requestJson = getJwtConverter().encrypt(contentJson);
        return requestJson;
    }

    @Override
    public TResponse buildResponse(String contentJson) {
        String dataJson = getJwtConverter().decrypt(contentJson);
        // Decryption must happen first, since the superclass receives only the decrypted text.
        return super.buildResponse(dataJson);
    }

    @Override
    public void throwFailExceptionIfNeed(TResponse apiResponse) {
        // These checks apply only when exceptions are enabled; the superclass check below runs
        // either way.
        if (this.isExceptionEnable()) {
            // instanceof is false for null, which is why a null response takes the "ApiResponse is
            // null" message.
            if (!(apiResponse instanceof XpertApiData.BaseResponse)) {
                String message = (apiResponse == null) ? "ApiResponse is null" : "ApiResponse is not jwt struct";
                throw new RuntimeException(message);
            }

            String errorMsg = ((XpertApiData.BaseResponse) apiResponse).getErrorMsg();
            if (!HBGStringUtils.isEmpty(errorMsg)) {
                throw new RuntimeException(errorMsg);
            }
        }

        super.throwFailExceptionIfNeed(apiResponse);
    }
}
