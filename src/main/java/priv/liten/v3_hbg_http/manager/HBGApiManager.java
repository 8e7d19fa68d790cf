/*
 * Base for API managers whose subclasses cancel running calls by a key, with helpers to build GET
 * URLs and to start calls on HBGAsyncTask. buildUrl_GET turns any object into JSON with Gson and
 * reads it back through a custom deserializer that keeps only top-level primitives. It then
 * URL-encodes the values that survive and joins them onto the base URL. The two async methods each
 * wrap an HBGCall in a new HBGAsyncTask with the caller's three listeners and start it at once.
 */
package priv.liten.v3_hbg_http.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.async.HBGAsyncTask;
import priv.liten.v3_hbg_utils.call.HBGCall;

/**
 * @param <TAsyncType> the key its subclass sorts running calls by, for {@link #cancel}
 */
public abstract class HBGApiManager<TAsyncType> {

    /**
     * Cancels the running calls of one kind.
     */
    public abstract void cancel(TAsyncType asyncType);

    /**
     * Turns the top-level primitive fields of pathData into a query string. For example, base
     * "api/list/" with {"id":5,"name":"a","ok":true,"tags":[1]} gives "api/list?id=5&name=a".
     * Values are inserted in their string form, URL-encoded as UTF-8.
     */
    public static String buildUrl_GET(String baseUrl, Object pathData) {
        if (pathData == null) return baseUrl;
        List<String> dataList = new ArrayList<>();
        Map<String, String> dataMap = new HashMap<>();
        // Going through JSON means the keys are Gson's serialized field names. Null fields are
        // dropped, because Gson skips nulls by default.
        String jsonString = new Gson().toJson(pathData);
        Map<String, Object> rawMap = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                }.getType(),
                new JsonDeserializer<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        Map<String, Object> treeMap = new HashMap<String, Object>();
                        if (json.isJsonObject()) {
                            JsonObject jsonObject = json.getAsJsonObject();
                            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                            for (Map.Entry<String, JsonElement> entry : entrySet) {
                                String key = entry.getKey();
                                JsonElement value = entry.getValue();
                                // Nested objects, arrays and JSON nulls are skipped here, so they
                                // never reach the query string.
                                if (!value.isJsonPrimitive()) {
                                    continue;
                                }
                                JsonPrimitive asJsonPrimitive = value.getAsJsonPrimitive();
                                if (asJsonPrimitive.isBoolean()) {
                                    treeMap.put(key, asJsonPrimitive.getAsBoolean());
                                } else if (asJsonPrimitive.isString()) {
                                    treeMap.put(key, asJsonPrimitive.getAsString());
                                } else if (asJsonPrimitive.isNumber()) {
                                    // A number is kept as a Double only when its text has a
                                    // decimal point, so 5 becomes Long 5 and 2.5 becomes Double
                                    // 2.5. This keeps an integer field from printing as "5.0".
                                    if (asJsonPrimitive.getAsString().contains(".")) {
                                        treeMap.put(key, asJsonPrimitive.getAsDouble());
                                    } else {
                                        treeMap.put(key, asJsonPrimitive.getAsLong());
                                    }
                                }
                            }
                        }
                        return treeMap;
                    }
                }).create().fromJson(jsonString, new TypeToken<Map<String, Object>>() {
        }.getType());
        for (Object key : rawMap.keySet()) {
            if (!(key instanceof String)) continue;
            String keyString = (String) key;
            Object value = rawMap.get(key);
            // Booleans fail this test, so a true or false field is left out of the URL.
            if (value instanceof Integer
                    || value instanceof Long
                    || value instanceof Float
                    || value instanceof Double
                    || value instanceof String) {
                try {
                    // URLEncoder turns a space into "+" and "a&b" into "a%26b", so a value cannot
                    // split the query. Keys are not encoded.
                    dataMap.put(keyString, URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    dataMap.put(keyString, String.valueOf(value));
                }
            }
        }
        // The pairs come out in HashMap iteration order, so the order of parameters in the URL is
        // not fixed.
        for (String key : dataMap.keySet()) {
            String val = dataMap.get(key);
            if (val == null) continue;
            dataList.add(String.format("%s=%s", key, val));
        }
        // With no usable fields, the base URL comes back unchanged, including any trailing slash.
        if (dataList.isEmpty()) return baseUrl;
        String action = baseUrl;
        StringBuilder tempString = new StringBuilder(action);
        // A trailing slash is swapped for "?", so "api/list/" becomes "api/list?". A trailing "?"
        // is reused, and any other ending gets "?" appended.
        if (action.endsWith("/")) {
            tempString.setCharAt(action.length() - 1, '?');
        } else if (!action.endsWith("?")) {
            tempString.append("?");
        }
        return tempString.append(HBGStringUtils.getLink(dataList, "&", false)).toString();
    }

    public <TResponse> void asyncSuccess(Object request,
                                  HBGOnOptionListener<TResponse> onSuccess, HBGOnOptionListener<String> onFail, HBGOnOptionListener<Void> onException) {
        new HBGAsyncTask<>(new HBGCall<Object, TResponse>() {
            @Override
            public void execute() throws Throwable {

            }

            @Override
            public void cancel() {

            }
        }, onSuccess, onFail, onException).execute();
    }

    public <TResponse> void asyncFailed(Object request,
                                 HBGOnOptionListener<TResponse> onSuccess, HBGOnOptionListener<String> onFail, HBGOnOptionListener<Void> onException) {
        new HBGAsyncTask<>(new HBGCall<Object, TResponse>() {
            @Override
            public void execute() throws Throwable {

            }

            @Override
            public void cancel() {

            }
        }, onSuccess, onFail, onException).execute();
    }
}
