/*
 * Performs one HTTP request synchronously through the service's Retrofit call and turns the JSON
 * reply into the request's response type. execute merges the service and request headers, builds
 * the URL, encodes the body, runs the call, parses the reply, lets throwFailExceptionIfNeed reject
 * it, and only then stores it with setResponse. The mLog fields are shared state: execute fills
 * them while it runs and prints them in its finally block when the service has logging on. cancel
 * acts on the Call that execute stores in mAction.
 */
package priv.liten.v3_hbg_http.call;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priv.liten.v3_hbg_http.data.api.HBGApiData;
import priv.liten.v3_hbg_http.manager.HBGApiManager;
import priv.liten.v3_hbg_http.service.HBGHttpService;
import priv.liten.v3_hbg_impl.listener.HBGOnCreateListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.call.HBGCall;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description: 调取 API 对象
 */
public class HBGApiCall<TRequest, TResponse> extends HBGCall<HBGApiData<TRequest, TResponse>, TResponse> {

    public static final String TAG = "//API";
    
    private final HBGHttpService mService;
    private final boolean mExceptionEnable;

    /**
     * This is null until execute creates the Call, and cancel does nothing while it is null.
     */
    private Call<String> mAction = null;

    public HBGApiCall(HBGHttpService service, HBGApiData<TRequest, TResponse> request) {
        this(service, request, true);
    }

    public HBGApiCall(HBGHttpService service, HBGApiData<TRequest, TResponse> request, boolean isExceptionEnable) {
        super();
        this.mService = service;
        this.mExceptionEnable = isExceptionEnable;
        setRequest(request);
    }

    public HBGHttpService getService() {
        return mService;
    }

    public Call<String> getAction() {
        return this.mAction;
    }

    public boolean isExceptionEnable() {
        return this.mExceptionEnable;
    }

    /**
     * These log buffers are written during execute and read by the log methods. Most are filled
     * only when the service's matching log flags are set.
     */
    private String mLogUrl = "";
    private final List<String> mLogRequestHeaders = new ArrayList<>();
    private String mLogRequestBody = "";
    private String mLogRequestDecodeBody = "";
    private String mLogResponseBody = "";
    private String mLogResponseDecodeOriginalBody = "";
    private String mLogResponseDecodeBody = "";
    private String mLogResponseError = "";
    
    /**
     * The buffers are reset both before a request and after printing, so a reused call never
     * prints data left over from an earlier run.
     */
    private void clearLog() {
        mLogUrl = "";
        mLogRequestHeaders.clear();
        mLogRequestBody = "";
        mLogRequestDecodeBody = "";
        mLogResponseBody = "";
        mLogResponseDecodeOriginalBody = "";
        mLogResponseDecodeBody = "";
        mLogResponseError = "";
    }

    @Override
    public void execute() throws Throwable {
        clearLog();

        // 数据请求
        final HBGApiData<TRequest, TResponse> request = getRequest();
        // 请求数据
        final TRequest apiRequest = request.getApiRequest();

        final Gson gson = new Gson();
        
        // 请求头
        final Map<String, String> headers = new HashMap<>();
        final Map<String, HBGOnCreateListener<String>> serviceHeaders = mService.getHeaders();
        final Map<String, String> requestHeaders = request.getHeaders();
        // Service headers are built fresh on each execute by calling their listeners. Request
        // headers are copied in afterwards, so they override a service header with the same key.
        for (String key : serviceHeaders.keySet()) {
            headers.put(key, serviceHeaders.get(key).onCreate(null));
        }
        for (String key : requestHeaders.keySet()) {
            headers.put(key, requestHeaders.get(key));
        }
        if(getService().isLog()) {
            for (String key : headers.keySet()) {
                String value = HBGStringUtils.getNoNull(headers.get(key));
                mLogRequestHeaders.add(String.format("%s %s", key, value));
            }
        }
        // All headers travel as one Base64 string of their JSON. NO_WRAP keeps line breaks out of
        // the encoded text.
        String headersBase64 = HBGStringUtils.encodeBase64(HBGStringUtils.getNoNull(gson.toJson(headers), "{}"), Base64.NO_WRAP);

        // 请求方法
        final String method = request.getUrlMethod();
        // 公共 域名
        String baseUrl = getService().getBaseUrl().trim();
        // 请求接口地址
        String urlAction = HBGStringUtils.getNoNull(request.getUrlAction()).trim();
        // 新请求地址
        String url = urlAction;
        if (!url.toUpperCase().startsWith("HTTP")) {
            if (baseUrl.endsWith("/")) {
                url = baseUrl + url;
            } else {
                url = baseUrl + "/" + url;
            }
        }
        // GET 方式请求将请求数据拼接到 URL 上
        if ("GET".equals(method)) {
            url = HBGApiManager.buildUrl_GET(url, apiRequest);
        }
        if(getService().isLog()) {
            mLogUrl = url;
        }

        // 非 GET 方式将请求数据编码为请求体
        String body = "GET".equals(method) ? "" : buildRequest(request);
        if(getService().isLog() && getService().isLogDecodeBody()) {
            // This log copy uses a default Gson, which escapes HTML characters, while the body
            // actually sent comes from buildRequest without that escaping. The two texts can
            // therefore differ.
            mLogRequestDecodeBody = HBGStringUtils.getNoNull(apiRequest == null ? null : gson.toJson(apiRequest));
        }
        if(getService().isLog() && getService().isLogBody()) {
            mLogRequestBody = HBGStringUtils.getNoNull(body);
        }

        // 发起请求
        Call<String> action = mService.value().call(url, headersBase64, method, body);
        // The Call is stored before it runs, so cancel can find it while execute is still blocked.
        mAction = action;

        try {
            // 服务器数据返回
            Response<String> result = action.execute();
            // 响应数据
            String bodyResponse = result.body();
            mLogResponseBody = getService().isLog() && getService().isLogBody() ?
                    HBGStringUtils.getNoNull(bodyResponse) : "";
            final TResponse response = buildResponse(bodyResponse);
            if(getService().isLog() && getService().isLogDecodeBody()) {
                mLogResponseDecodeBody = HBGStringUtils.getNoNull(response == null ? null : gson.toJson(response));
            }
            // The failure check runs before setResponse, so a rejected reply is never stored as
            // the result.
            throwFailExceptionIfNeed(response);
            setResponse(response);
        } catch (Throwable throwable) {
            if(getService().isLog()) {
                mLogResponseError = throwable.getMessage();
            }
            throw throwable;
        } finally {
            if(getService().isLog()) {
                // Each of these lines holds one full-width space and acts as a visible blank
                // separator in logcat.
                Log.d(TAG, "　");
                Log.d(TAG, "　");
                Log.d(TAG, "========================================");
                Log.d(TAG, String.format("START: %s", mLogUrl));
                Log.d(TAG, "========================================");
                logRequest();
                logResponse();
                logError();
                Log.d(TAG, "========================================");
                Log.d(TAG, String.format("END  : %s", mLogUrl));
                Log.d(TAG, "========================================");
                clearLog();
            }
        }
    }

    @Override
    public void cancel() {
        if(mAction == null) {
            return;
        }
        if(mAction.isCanceled()) {
            return;
        }
        // A Call that has not started yet is left alone, so cancel only affects a request that is
        // already executing.
        if(mAction.isExecuted()) {
            mAction.cancel();
        }
    }


    /**
     * 请求数据编码
     *
     * @param request 请求对象
     * @return JSON 数据字符串
     */
    public String buildRequest(HBGApiData<TRequest, TResponse> request) {
        String body = "";
        TRequest apiRequest = request.getApiRequest();
        if (apiRequest != null) {
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping();
            Gson gson = builder.create();
            body = gson.toJson(apiRequest);
        }
        return body;
    }

    /**
     * 响应数据解码
     *
     * @param bodyResponse 响应数据 JSON 字符串
     * @return 使用 JSON 字符串解析成功的对象
     */
    @SuppressWarnings("unchecked")
    public TResponse buildResponse(String bodyResponse) {
        // The response class comes from the second type argument of the request object's direct
        // generic superclass. The request must therefore be a subclass such as X extends Base<Req,
        // Resp> with a plain class for Resp. Otherwise one of these casts throws.
        HBGApiData<TRequest, TResponse> hbgApiData = getRequest();
        // 从请求数据类的泛型父类中取得响应类型
        Type type = hbgApiData.getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type[] typeArguments = parameterizedType.getActualTypeArguments();
        Class<TResponse> tResponseClass = (Class<TResponse>) typeArguments[1];
        // The raw reply is kept even when logging is off, and logResponse prints it under its
        // decode flag.
        this.mLogResponseDecodeOriginalBody = bodyResponse;
        return new Gson().fromJson(bodyResponse, tResponseClass);
    }

    @Override
    public void throwFailExceptionIfNeed(TResponse response) {
        super.throwFailExceptionIfNeed(response);
    }
    
    public void logRequest() {
        for (String requestHeader : mLogRequestHeaders) {
            // Only non-empty header lines are printed.
            if(requestHeader.isEmpty()) {
                continue;
            }
            Log.d(TAG, String.format("Request Headers: %s", requestHeader));
        }
        if(getService().isLogBody()) {
            Log.d(TAG, String.format("Request Body: %s", mLogRequestBody));
        }
        if(getService().isLogDecodeBody()) {
            Log.d(TAG, String.format("Request Decode Body: %s", mLogRequestDecodeBody));
        }
    }
    
    public void logResponse() {
        if(getService().isLogBody()) {
            String str = mLogResponseBody;
            // An empty body prints "null" once, and then the loop below runs zero times.
            if(HBGStringUtils.isEmpty(str)) {
                Log.d(TAG, "Response Body: null");
            }
            int count = 512, length = str.length();
            // Long text is printed in chunks of 512 characters. For example, 1100 characters print
            // as 0–512, 512–1024 and 1024–1100.
            for (int i = 0; i < length; i += count) {
                if(i + count >= str.length()) {
                    Log.d(TAG, String.format("Response Body: %s", str.substring(i, length)));
                } else {
                    Log.d(TAG, String.format("Response Body: %s", str.substring(i, i + count)));
                }
            }
        }
        if(getService().isLogDecodeBody()) {
            String str = HBGStringUtils.getNoNull(mLogResponseDecodeOriginalBody);
            if(HBGStringUtils.isEmpty(str)) {
                Log.d(TAG, "Response Decode Original Body: null");
            }
            int count = 512, length = str.length();
            for (int i = 0; i < length; i += count) {
                if(i + count >= str.length()) {
                    Log.d(TAG, String.format("Response Decode Original Body: %s", str.substring(i, length)));
                } else {
                    Log.d(TAG, String.format("Response Decode Original Body: %s", str.substring(i, i + count)));
                }
            }
        }
        if(getService().isLogDecodeBody()) {
            String str = mLogResponseDecodeBody;
            if(HBGStringUtils.isEmpty(str)) {
                Log.d(TAG, "Response Decode Body: null");
                // Returning here is safe because this is the last section of the method.
                return;
            }
            int count = 512, length = str.length();
            for (int i = 0; i < length; i += count) {
                if(i + count >= str.length()) {
                    Log.d(TAG, String.format("Response Decode Body: %s", str.substring(i, length)));
                } else {
                    Log.d(TAG, String.format("Response Decode Body: %s", str.substring(i, i + count)));
                }
            }
        }
    }
    
    public void logError() {
        // Nothing is printed after a successful request, because the error buffer stays empty.
        if(!HBGStringUtils.isEmpty(mLogResponseError)) {
            Log.d(TAG, String.format("Response Error: %s", mLogResponseError));
        }
    }
}
