/*
 * Stand-in backend (stubs/), store map area: stores by district or near a location, the
 * equipment filter's options, the county/district list, and a store's event products in stock.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.STOCK;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Routes of the store map area. Seed: the shared "stores" and this area's "moreStores" (id, name,
 * phone, latitude, longitude, address starting with county and district), "storeFacts" (by store
 * id: equipment keys, depository), "storeEquipment" (equipment key, its name, sort), "zipCodes"
 * (counties with their districts), "storeEvents" (events with their products) and "storeStock"
 * (by store id: product id → quantity).
 */
public class StoreMapApi {

    /** Stores this near a location (km) are listed for it. */
    private static final double NEAR_KM = 3;

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(HILIFE, "member/V2/store.aspx", call -> ok(stores(server.state(), call)));
        server.hl(HILIFE, "member/V2/store_equipment_sort.aspx", call -> equipmentSort(server.state(), call));
        server.hl(HILIFE, "member/V2/get_zipcode_list.aspx", call -> ok(obj("city", server.state().list("zipCodes"))));
        server.hl(HILIFE, "member/V2/store_instocklist.aspx", call -> eventList(server.state(), call));
        server.hl(STOCK, "TCShopping/v20200125/ShopPrdStockQuery.aspx", call -> stock(server.state(), call));
    }

    /** store.aspx: the stores of "county,district", or those near "latitude,longitude", nearest first. */
    private static JsonArray stores(State state, BackendServer.Call call) {
        String district = call.param("district"), loc = call.param("loc");
        boolean byDistrict = district != null && !district.isEmpty(), byLoc = !byDistrict && loc != null && !loc.isEmpty();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : all(state)) {
            if (byDistrict ? str(store, "address").startsWith(district.replace(",", "")) : !byLoc || distance(store, loc) <= NEAR_KM) {
                found.add(store);
            }
        }
        if (byLoc) found.sort(Comparator.comparingDouble(store -> distance(store, loc)));
        JsonArray names = state.list("storeEquipment");
        JsonArray result = new JsonArray();
        for (JsonObject store : found) {
            JsonObject facts = state.object("storeFacts").getAsJsonObject(str(store, "id"));
            if (facts == null) facts = new JsonObject();
            JsonArray equipment = facts.has("equipment") ? facts.getAsJsonArray("equipment") : new JsonArray();
            JsonArray twEquipment = new JsonArray();
            for (JsonElement key : equipment) {
                for (JsonElement name : names) {
                    if (key.equals(name.getAsJsonObject().get("equipment"))) twEquipment.add(name.getAsJsonObject().get("tw_equipment"));
                }
            }
            JsonObject detail = store.deepCopy();
            detail.add("depository", facts.has("depository") ? facts.get("depository") : new JsonPrimitive(""));
            detail.add("equipment", equipment);
            detail.add("tw_equipment", twEquipment);
            result.add(detail);
        }
        return result;
    }

    /** store_instocklist.aspx: the store's events. */
    private static JsonElement eventList(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonArray list = new JsonArray();
        for (JsonObject event : events(state, store(state, call))) {
            list.add(obj("event_id", event.get("event_id"), "event_title", event.get("event_title"), "sort", event.get("sort")));
        }
        return ok(obj("event_list", list));
    }

    /** store_equipment_sort.aspx: the equipment filter's options, for the app's authcode. */
    private static JsonElement equipmentSort(State state, BackendServer.Call call) throws BackendServer.ApiException {
        if (!"HiLife".equals(call.param("authcode"))) {
            throw new BackendServer.ApiException("2", "驗證碼錯誤");
        }
        return ok(state.list("storeEquipment"));
    }

    /** ShopPrdStockQuery.aspx: the event's products that the store has in stock, with their quantity. */
    private static JsonElement stock(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject store = store(state, call);
        for (JsonObject event : events(state, store)) {
            if (!str(event, "event_id").equals(call.param("event_id"))) continue;
            JsonArray inStock = new JsonArray();
            for (JsonElement product : event.getAsJsonArray("products")) {
                int quantity = quantity(state, store, product.getAsJsonObject());
                if (quantity > 0) inStock.add(obj("key", str(product.getAsJsonObject(), "name"), "value", String.valueOf(quantity)));
            }
            return ok(obj("event_title", event.get("event_title"), "in_stock", inStock));
        }
        throw new BackendServer.ApiException("2", "此門市無此活動商品");
    }

    /** The events, by sort, of which the store has some product in stock (without their products). */
    private static List<JsonObject> events(State state, JsonObject store) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement item : state.list("storeEvents")) {
            JsonObject event = item.getAsJsonObject();
            for (JsonElement product : event.getAsJsonArray("products")) {
                if (quantity(state, store, product.getAsJsonObject()) > 0) {
                    events.add(event);
                    break;
                }
            }
        }
        events.sort(Comparator.comparingInt(event -> event.get("sort").getAsInt()));
        return events;
    }

    /** The store's stock of a product. */
    private static int quantity(State state, JsonObject store, JsonObject product) {
        JsonObject stock = state.object("storeStock").getAsJsonObject(str(store, "id"));
        JsonElement quantity = stock == null ? null : stock.get(str(product, "id"));
        return quantity == null ? 0 : quantity.getAsInt();
    }

    /** The store of the request's store_id. */
    private static JsonObject store(State state, BackendServer.Call call) throws BackendServer.ApiException {
        for (JsonObject store : all(state)) {
            if (str(store, "id").equals(call.param("store_id"))) return store;
        }
        throw new BackendServer.ApiException("2", "查無此門市");
    }

    private static List<JsonObject> all(State state) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement store : state.list("stores")) stores.add(store.getAsJsonObject());
        for (JsonElement store : state.list("moreStores")) stores.add(store.getAsJsonObject());
        return stores;
    }

    /** Great-circle distance in km between a store and "latitude,longitude". */
    private static double distance(JsonObject store, String loc) {
        String[] at = loc.split(",");
        double lat1 = Math.toRadians(store.get("latitude").getAsDouble()), lat2 = Math.toRadians(Double.parseDouble(at[0].trim()));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(at[1].trim()) - store.get("longitude").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
