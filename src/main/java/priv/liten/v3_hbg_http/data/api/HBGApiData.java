/*
 * Describes one API call: a request object, the relative URL, the HTTP method name, a header map
 * and a slot for the parsed response. The constructors seed the headers with a User-Agent of
 * "Mobile" and a Content-Type taken from ContentType, which defaults to JSON. Callers then read
 * these parts back to send the call, and store the result with setApiResponse.
 */
package priv.liten.v3_hbg_http.data.api;

import java.util.HashMap;
import java.util.Map;

public class HBGApiData<TRequest, TResponse> {
    public enum ContentType {
        json, text;

        public static String key() {
            return "Content-Type";
        }

        public String value() {
            switch (this) {
                case json:
                    return "application/json; charset=UTF-8";
                case text:
                    return "text/html; charset=UTF-8";
            }
            // Reached only for a constant that the switch does not handle, and gives an empty
            // header value.
            return "";
        }
    }

    public static class UrlMethod {
        public static final String GET = "GET";
        public static final String POST = "POST";
        public static final String PUT = "PUT";
        public static final String DELETE = "DELETE";
        public static final String CONNECT = "CONNECT";
        public static final String HEAD = "HEAD";
        public static final String OPTIONS = "OPTIONS";
        public static final String PATCH = "PATCH";
        public static final String TRACE = "TRACE";

    }

    private Map<String, String> mHeaders;
    private String mUrlAction;
    private String mUrlMethod;
    private final TRequest mApiRequest;
    private TResponse mApiResponse;

    public HBGApiData(TRequest request, String urlAction, String urlMethod) {
        this(request, urlAction, urlMethod, ContentType.json);
    }

    public HBGApiData(TRequest request, String urlAction, String urlMethod, ContentType contentType) {
        this.mApiRequest = request;
        this.mUrlAction = urlAction;
        this.mUrlMethod = urlMethod;
        setHeaders("User-Agent", "Mobile");
        setHeaders(ContentType.key(), contentType.value());
    }

    /**
     * When no map has been set, this returns a new empty map on each call, so entries put into it
     * are not kept.
     */
    public Map<String, String> getHeaders() {
        if (mHeaders == null) {
            return new HashMap<>();
        }
        return mHeaders;
    }

    /**
     * Replaces the whole map, which drops the User-Agent and Content-Type set by the constructor.
     */
    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    /**
     * Adds or overwrites one entry, creating the map first if a null map was set.
     */
    public void setHeaders(String key, String value) {
        if (mHeaders == null) mHeaders = new HashMap<>();
        mHeaders.put(key, value);
    }

    public String getUrlAction() {
        return mUrlAction;
    }

    public String getUrlMethod() {
        return mUrlMethod;
    }

    public TRequest getApiRequest() {
        return mApiRequest;
    }

    public TResponse getApiResponse() {
        return mApiResponse;
    }

    public void setApiResponse(TResponse apiResponse) {
        this.mApiResponse = apiResponse;
    }
}
