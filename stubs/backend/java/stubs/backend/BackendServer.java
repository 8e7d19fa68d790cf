/*
 * Stand-in for the app's backend servers, which can't be had here (stubs/, see DEVELOPERS.md).
 * One local HTTP server plays all of them: the plain-JSON servers URL_HILIFE (/hilife/),
 * URL_HIPAY (/hipay/) and URL_SHOP_PRD_STOCK_QUERY (/stock/), the JWT servers URL_XPERT
 * (/xpert/) and URL_PUSH_SERVER (/push/), the store picker's URL_STORE_CONFIRM
 * (/store_confirm) and the web pages the app's tools and terms links open. Its state is in memory (State),
 * loaded from seed.json.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.v3_hbg_jwt.data.converter.XpertJwtConverterFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The replacement server: HTTP, routing, both reply envelopes, JSON helpers and error replies.
 * The routes live in area classes: every class of this package whose name ends in "Api" has a
 * {@code public static void register(BackendServer server)} that adds its routes with
 * {@link #hl}, {@link #xp} and {@link #page}.
 */
public class BackendServer {

    /** Plain-JSON servers: URL_HILIFE, URL_HIPAY, URL_SHOP_PRD_STOCK_QUERY. */
    public static final String HILIFE = "hilife", HIPAY = "hipay", STOCK = "stock";
    /** JWT servers, one Method per operation: URL_XPERT, URL_PUSH_SERVER. */
    public static final String XPERT = "xpert", PUSH = "push";
    /** Path of URL_STORE_CONFIRM. */
    public static final String STORE_CONFIRM = "store_confirm";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static BackendServer sInstance;

    private final HttpServer mHttpServer;
    private final String mRoot;
    private final XpertJwtConverterFactory mCodec = new XpertJwtConverterFactory();
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Map<String, Page> mPages = new HashMap<>();
    private State mState;

    /**
     * A call's answer. For a plain-JSON route the whole reply ({@link #ok}); for a JWT Method the
     * "Response" value.
     */
    public interface Handler {
        /**
         * @param call the request
         * @return the answer
         * @throws ApiException to reply with an error
         */
        JsonElement handle(Call call) throws ApiException;
    }

    /** A web page's answer. */
    public interface Page {
        /**
         * @param call the request (query parameters in {@link Call#mParams})
         * @return the HTML page
         */
        String handle(Call call);
    }

    /** An error reply: RC/RM on the plain-JSON servers, ErrorMsg on the JWT servers. */
    public static class ApiException extends Exception {
        /** The RC of a plain-JSON reply. */
        public final String mCode;

        /**
         * @param code RC ("0": not logged in or logged in elsewhere)
         * @param message RM, or the ErrorMsg of a JWT reply
         */
        public ApiException(String code, String message) {
            super(message);
            mCode = code;
        }
    }

    /** One request as the routes see it. */
    public class Call {
        /** Server: {@link #HILIFE}, {@link #HIPAY}, {@link #STOCK}, {@link #XPERT}, {@link #PUSH}. */
        public final String mBackend;
        /** Path after the server's base (plain JSON and pages) or the Method (JWT). */
        public final String mPath;
        /** Query parameters and JSON body (plain JSON), or the "Request" object (JWT). */
        public final JsonObject mParams;
        private final HttpExchange mExchange;

        Call(String backend, String path, JsonObject params, HttpExchange exchange) {
            mBackend = backend;
            mPath = path;
            mParams = params;
            mExchange = exchange;
        }

        /**
         * @param name header name
         * @return its value, or null
         */
        public String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        /**
         * @param key parameter name
         * @return its text, or null when absent or JSON null
         */
        public String param(String key) {
            return str(mParams, key);
        }

        /** @return the member whose token is in the Access-Token header, or null */
        public JsonObject member() {
            return mState.member(mState.accountOf(header("Access-Token")));
        }

        /**
         * @return the member whose token is in the Access-Token header
         * @throws ApiException RC "0" when the token is unknown or expired
         */
        public JsonObject requireMember() throws ApiException {
            JsonObject member = member();
            if (member == null) {
                throw new ApiException("0", "登入逾時，請重新登入");
            }
            return member;
        }
    }

    private BackendServer() throws IOException {
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mRoot = "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
        mState = new State(mRoot);
        mHttpServer.createContext("/", this::serve);
        mHttpServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        registerAreas();
        mHttpServer.start();
        System.out.println("[backend] serving at " + mRoot);
    }

    /**
     * Starts the server (once per JVM, or per Robolectric sandbox) and points the app's six
     * {@code HiLifeConfig.ApiProperty.URL_*} and three terms-page {@code WebUrl}s at it. Call before the app's first call.
     *
     * @return the server
     */
    public static synchronized BackendServer start() {
        if (sInstance == null) {
            try {
                sInstance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        sInstance.pointApp();
        return sInstance;
    }

    /**
     * Runs the server alone until the process ends, printing its address.
     *
     * @param args unused
     */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Sets the app's server addresses to this server. */
    public void pointApp() {
        HiLifeConfig.ApiProperty.URL_HILIFE = url(HILIFE) + "/";
        HiLifeConfig.ApiProperty.URL_HIPAY = url(HIPAY) + "/";
        HiLifeConfig.ApiProperty.URL_SHOP_PRD_STOCK_QUERY = url(STOCK) + "/";
        HiLifeConfig.ApiProperty.URL_XPERT = url(XPERT) + "/";
        HiLifeConfig.ApiProperty.URL_PUSH_SERVER = url(PUSH) + "/";
        HiLifeConfig.ApiProperty.URL_STORE_CONFIRM = url(STORE_CONFIRM);
        HiLifeConfig.WebUrl.MEMBER_RIGHT_HELP = url(HILIFE + "/web/terms?code=28");
        HiLifeConfig.WebUrl.INVOICE_QA = url(HILIFE + "/web/terms?code=BillQandA");
        HiLifeConfig.WebUrl.POINTS_ACCUMULATION = url(HILIFE + "/web/terms?code=29");
    }

    /**
     * @param path path under the server's root, without the leading '/'
     * @return its absolute URL
     */
    public String url(String path) {
        return mRoot + "/" + path;
    }

    /** @return the state the routes answer from */
    public State state() {
        return mState;
    }

    /** Drops every change: members, tokens, codes and every section go back to seed.json. */
    public synchronized void reset() {
        mState = new State(mRoot);
    }

    /**
     * Adds a plain-JSON route.
     *
     * @param backend {@link #HILIFE}, {@link #HIPAY} or {@link #STOCK}
     * @param path path as the app's drawer builds it (matched without case), e.g. "member/V2/renew_token.aspx"
     * @param handler answers with the whole reply, e.g. {@code ok(results)}
     */
    public void hl(String backend, String path, Handler handler) {
        add(mRoutes, backend + ":" + path.toLowerCase(), handler);
    }

    /**
     * Adds a Method of a JWT server.
     *
     * @param backend {@link #XPERT} or {@link #PUSH}
     * @param method the request's "Method"
     * @param handler answers with the reply's "Response"
     */
    public void xp(String backend, String method, Handler handler) {
        add(mRoutes, backend + ":" + method, handler);
    }

    /**
     * Adds a web page.
     *
     * @param backend the server whose address the page has, usually {@link #HILIFE}
     * @param path path under that server (matched without case), e.g. "web/store_list"; "web/*"
     *             answers every "web/..." path that has no page of its own
     * @param page answers with HTML
     */
    public void page(String backend, String path, Page page) {
        add(mPages, backend + ":" + path.toLowerCase(), page);
    }

    private static <T> void add(Map<String, T> map, String key, T value) {
        if (map.put(key, value) != null) {
            throw new IllegalStateException("route added twice: " + key);
        }
    }

    // region JSON helpers

    /**
     * @param results the "results" value
     * @return a plain-JSON success reply {RC "1", RM, results}
     */
    public static JsonObject ok(Object results) {
        return obj("RC", "1", "RM", "成功", "results", results);
    }

    /**
     * @param keysAndValues key, value, key, value...; a value is a JsonElement, String, Number,
     *                      Boolean, null, or any object Gson turns into JSON
     * @return the JSON object
     */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        }
        return object;
    }

    /**
     * @param value a JsonElement, String, Number, Boolean, null or any object
     * @return it as JSON (a copy when it is a JsonElement, so replies never share the state's tree)
     */
    public static JsonElement json(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return ((JsonElement) value).deepCopy();
        if (value instanceof String) return new JsonPrimitive((String) value);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        return GSON.toJsonTree(value);
    }

    /**
     * @param object a JSON object, may be null
     * @param key key
     * @return the value as text, or null when absent or JSON null
     */
    public static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull()) return null;
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** @return the current time as the servers write it, "yyyy/MM/dd HH:mm:ss" */
    public static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    /**
     * @param text text for an HTML page
     * @return it with &lt;, &gt;, &amp; and quotes escaped
     */
    public static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * @param title page title
     * @param body HTML inside the body
     * @return a small mobile page
     */
    public static String htmlPage(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + html(title) + "</title></head><body><h2>" + html(title) + "</h2>"
                + body + "</body></html>";
    }

    // endregion

    private void registerAreas() {
        // Areas are the classes of this package named *Api; each adds its own routes.
        String[] names;
        try {
            names = new File(BackendServer.class.getResource("BackendServer.class").toURI()).getParentFile()
                    .list((dir, name) -> name.endsWith("Api.class"));
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Arrays.sort(names);
        for (String name : names) {
            try {
                Class<?> area = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
                Method register = area.getMethod("register", BackendServer.class);
                register.invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("area " + name, e);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String uri = exchange.getRequestURI().getRawPath();
            String[] parts = uri.substring(1).split("/", 2);
            String backend = parts[0];
            String path = parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
            JsonObject params = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (backend.equals(XPERT) || backend.equals(PUSH)) {
                    reply(exchange, 200, "text/plain", serveXp(backend, body, exchange));
                } else if (backend.equals("img")) {
                    reply(exchange, 200, "image/png", image(path));
                } else if (backend.equals(STORE_CONFIRM)) {
                    reply(exchange, 200, "text/html", htmlPage("已選擇門市", "<p>" + html(str(params, "storename")) + "</p>"));
                } else {
                    Page page = mPages.get(backend + ":" + path.toLowerCase());
                    if (page == null) page = mPages.get(backend + ":" + path.replaceAll("/.*", "/*").toLowerCase());
                    if (page != null) {
                        reply(exchange, 200, "text/html", page.handle(new Call(backend, path, params, exchange)));
                    } else {
                        if (!body.isBlank()) {
                            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                            for (String key : json.keySet()) params.add(key, json.get(key));
                        }
                        reply(exchange, 200, "application/json", serveHl(backend, path, params, exchange));
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(t));
        }
    }

    private String serveHl(String backend, String path, JsonObject params, HttpExchange exchange) {
        Handler handler = mRoutes.get(backend + ":" + path.toLowerCase());
        JsonElement reply;
        try {
            if (handler == null) throw new ApiException("404", "找不到服務: " + path);
            reply = handler.handle(new Call(backend, path, params, exchange));
        } catch (ApiException e) {
            reply = obj("RC", e.mCode, "RM", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = obj("RC", "500", "RM", String.valueOf(e));
        }
        log(exchange, path, reply.getAsJsonObject().has("RC") ? "RC " + str(reply.getAsJsonObject(), "RC") : "");
        return GSON.toJson(reply);
    }

    private String serveXp(String backend, String body, HttpExchange exchange) {
        String method = null;
        JsonObject reply;
        try {
            String json = mCodec.decrypt(body.trim());
            if (json == null) throw new ApiException("-1", "無效的請求");
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            method = str(request, "Method");
            Handler handler = mRoutes.get(backend + ":" + method);
            if (handler == null) throw new ApiException("-1", "找不到方法: " + method);
            JsonObject data = request.has("Request") && request.get("Request").isJsonObject()
                    ? request.getAsJsonObject("Request") : new JsonObject();
            reply = obj("ErrorMsg", "", "Response", handler.handle(new Call(backend, method, data, exchange)));
        } catch (ApiException e) {
            reply = obj("ErrorMsg", e.getMessage(), "Response", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = obj("ErrorMsg", String.valueOf(e), "Response", null);
        }
        log(exchange, method, str(reply, "ErrorMsg").isEmpty() ? "" : "ErrorMsg " + str(reply, "ErrorMsg"));
        return mCodec.encrypt(GSON.toJson(reply));
    }

    private static JsonObject query(String rawQuery) {
        JsonObject params = new JsonObject();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            String[] keyValue = pair.split("=", 2);
            params.addProperty(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** A solid placeholder image, "img/RRGGBB.png", for the seed's image URLs. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Color color = Color.decode("#" + name.replaceAll("[^0-9a-fA-F]", "").substring(0, 6));
        for (int i = 0; i < 320 * 160; i++) image.setRGB(i % 320, i / 320, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void log(HttpExchange exchange, String what, String result) {
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + (what == null || exchange.getRequestURI().getPath().endsWith(what) ? "" : " " + what) + " " + result);
    }

    private static void reply(HttpExchange exchange, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
