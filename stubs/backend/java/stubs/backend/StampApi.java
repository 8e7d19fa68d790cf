/*
 * Stand-in backend (stubs/), stamp area: stamp campaigns a member has joined and not joined, a
 * campaign's detail and notes, its commodities, redeeming one for stamps and the redeem history.
 * Campaigns are in the seed's "stampCases"; each member's stamps per campaign are in "stampCards"
 * and what they redeemed in "stampRedeems", both keyed by account.
 */
package stubs.backend;

import static stubs.backend.BackendServer.XPERT;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Routes of the stamp area. Every Method needs the member's Access-Token header. A campaign runs
 * from StartDate to EndDate and its commodities can be redeemed until RedeemEndDate; a redeemed
 * commodity takes MustNum stamps per set from the member's card.
 */
public class StampApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final int PAGE_SIZE = 10;

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.xp(XPERT, "QueryParticipatedCase", call -> cases(server.state(), call, true));
        server.xp(XPERT, "QueryNotParticipateCase", call -> cases(server.state(), call, false));
        server.xp(XPERT, "SelectCase", call -> caseDetail(server.state(), call));
        server.xp(XPERT, "SelectCaseThingsNote", call -> note(server.state(), call));
        server.xp(XPERT, "SelectCommodity", call -> commodity(server.state(), call));
        server.xp(XPERT, "RedeemCommodity", call -> redeem(server.state(), call));
        server.xp(XPERT, "QueryCommoditiesRedeemHistory", call -> history(server.state(), call));
    }

    /** QueryParticipatedCase / QueryNotParticipateCase: the member's campaigns, or the running ones they haven't joined. */
    private static JsonElement cases(State state, BackendServer.Call call, boolean joined) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        JsonArray cases = new JsonArray();
        for (JsonElement item : state.list("stampCases")) {
            JsonObject stampCase = item.getAsJsonObject();
            JsonObject card = card(state, account, str(stampCase, "No"));
            if (joined && card != null) {
                cases.add(summary(stampCase, card));
            } else if (!joined && card == null && status(stampCase) == 1) {
                cases.add(obj("No", stampCase.get("No"), "Title", stampCase.get("Title"), "ImagePath", stampCase.get("ImagePath"),
                        "RemainingDay", days(str(stampCase, "EndDate")), "Level", stampCase.get("Level")));
            }
        }
        return cases;
    }

    /** SelectCase: the campaign with the member's stamps and its commodities. */
    private static JsonElement caseDetail(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        JsonObject stampCase = findCase(state, call.param("No"));
        JsonObject card = card(state, str(member, "account"), str(stampCase, "No"));
        JsonObject detail = summary(stampCase, card != null ? card : obj("TotalNum", 0, "RedeemedNum", 0));
        detail.add("PointImagePath", stampCase.get("PointImagePath"));
        detail.addProperty("IsCaseMappingUser", card != null
                || Integer.parseInt(str(member, "grade")) >= Integer.parseInt(str(stampCase, "Level")));
        detail.add("Illustrate", stampCase.get("Illustrate"));
        JsonArray commodities = new JsonArray();
        for (JsonElement commodity : stampCase.getAsJsonArray("Commodities")) {
            commodities.add(commodityItem(stampCase, commodity.getAsJsonObject()));
        }
        detail.add("Commodities", commodities);
        return detail;
    }

    /** SelectCaseThingsNote: Type 0 is the campaign's notice, 1 how stamps are collected. */
    private static JsonElement note(State state, BackendServer.Call call) throws BackendServer.ApiException {
        call.requireMember();
        JsonObject stampCase = findCase(state, call.param("No"));
        int type = Integer.parseInt(call.param("Type"));
        JsonObject notes = stampCase.getAsJsonObject("Notes");
        return obj("Note", notes.get(type == 1 ? "HowTo" : "Notice"));
    }

    /** SelectCommodity: one commodity with the member's stamps, what they redeemed of it and the campaign's dates. */
    private static JsonElement commodity(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        int id = Integer.parseInt(call.param("Id"));
        JsonObject stampCase = caseOf(state, id);
        JsonObject commodity = commodityOf(stampCase, id);
        JsonObject card = card(state, account, str(stampCase, "No"));
        JsonObject point = point(card);
        int mustNum = commodity.get("MustNum").getAsInt();
        JsonObject detail = commodityItem(stampCase, commodity);
        detail.remove("No");
        detail.addProperty("IsPointEnough", point.get("RemainingNum").getAsInt() >= mustNum);
        detail.addProperty("RedeemedNum", redeemed(state, account, id));
        detail.add("RedeemedContent", commodity.get("RedeemedContent"));
        detail.add("Type", commodity.get("Type"));
        detail.add("Point", point);
        detail.add("Case", obj("DayRange", str(stampCase, "StartDate") + "~" + str(stampCase, "EndDate"),
                "RemainingDay", days(str(stampCase, "EndDate")),
                "RemainingDayRange", str(stampCase, "StartDate") + "~" + str(stampCase, "RedeemEndDate")));
        JsonArray others = new JsonArray();
        for (JsonElement other : stampCase.getAsJsonArray("Commodities")) {
            if (other.getAsJsonObject().get("Id").getAsInt() != id) {
                others.add(commodityItem(stampCase, other.getAsJsonObject()));
            }
        }
        detail.add("Commodities", others);
        return detail;
    }

    /**
     * RedeemCommodity: takes RedeemNumber sets' stamps and records the redeem at the chosen store
     * (none for Type 1). IsSuccess is false when the stamps are too few or the member's limit
     * would be passed.
     */
    private static JsonElement redeem(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        int id = Integer.parseInt(call.param("Id"));
        int number = Integer.parseInt(call.param("RedeemNumber"));
        JsonObject stampCase = caseOf(state, id);
        JsonObject commodity = commodityOf(stampCase, id);
        if (flag(stampCase) == 0) {
            throw new BackendServer.ApiException("-1", "已結束兌換");
        }
        String shopId = call.param("ShopId");
        JsonObject store = null;
        for (JsonElement item : state.list("stores")) {
            if (str(item.getAsJsonObject(), "id").equals(shopId)) store = item.getAsJsonObject();
        }
        if (commodity.get("Type").getAsInt() != 1 && store == null) {
            throw new BackendServer.ApiException("-1", "請選擇兌換門市");
        }
        JsonObject card = card(state, account, str(stampCase, "No"));
        int stamps = number * commodity.get("MustNum").getAsInt();
        int limit = commodity.get("Limit").getAsInt();
        if (number < 1 || card == null || point(card).get("RemainingNum").getAsInt() < stamps
                || (limit > 0 && redeemed(state, account, id) + number > limit)) {
            return obj("IsSuccess", false);
        }
        card.addProperty("RedeemedNum", card.get("RedeemedNum").getAsInt() + stamps);
        if (!state.object("stampRedeems").has(account)) state.object("stampRedeems").add(account, new JsonArray());
        state.object("stampRedeems").getAsJsonArray(account).add(obj("Day", now().substring(0, 10), "Id", id,
                "Title", commodity.get("Content"), "CaseTitle", stampCase.get("Title"), "RedeemedNum", number,
                "ShopId", store != null ? shopId : "", "ShopName", store != null ? str(store, "name") : ""));
        return obj("IsSuccess", true);
    }

    /** QueryCommoditiesRedeemHistory: the member's redeems, newest first, page Next (from 1). */
    private static JsonElement history(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        JsonArray redeems = state.object("stampRedeems").getAsJsonArray(account);
        JsonArray page = new JsonArray();
        int next = Integer.parseInt(call.param("Next"));
        for (int i = (next - 1) * PAGE_SIZE; redeems != null && next > 0 && i < Math.min(redeems.size(), next * PAGE_SIZE); i++) {
            JsonObject redeem = redeems.get(redeems.size() - 1 - i).getAsJsonObject();
            page.add(obj("Day", redeem.get("Day"), "Title", redeem.get("Title"), "CaseTitle", redeem.get("CaseTitle"),
                    "RedeemedNum", redeem.get("RedeemedNum")));
        }
        return page;
    }

    /** A joined campaign as the lists show it (StampParticipateDetail). */
    private static JsonObject summary(JsonObject stampCase, JsonObject card) {
        return obj("No", stampCase.get("No"), "Title", stampCase.get("Title"), "ImagePath", stampCase.get("ImagePath"),
                "RemainingDay", days(str(stampCase, "EndDate")), "Level", stampCase.get("Level"),
                "Status", status(stampCase), "RemainingRedeemeDay", days(str(stampCase, "RedeemEndDate")),
                "Point", point(card));
    }

    /** A commodity as a campaign lists it (StampCaseDetail.Commodity). */
    private static JsonObject commodityItem(JsonObject stampCase, JsonObject commodity) {
        return obj("Id", commodity.get("Id"), "No", stampCase.get("No"), "ImagePath", commodity.get("ImagePath"),
                "Content", commodity.get("Content"), "MustNum", commodity.get("MustNum"), "Cash", commodity.get("Cash"),
                "Flag", flag(stampCase));
    }

    /** The stamps of a card: collected, used for redeems and left; none without a card. */
    private static JsonObject point(JsonObject card) {
        int total = card == null ? 0 : card.get("TotalNum").getAsInt();
        int redeemed = card == null ? 0 : card.get("RedeemedNum").getAsInt();
        return obj("RemainingNum", total - redeemed, "TotalNum", total, "RedeemedNum", redeemed);
    }

    /** 1 while the campaign runs, 0 once it has ended (or before it starts). */
    private static int status(JsonObject stampCase) {
        String today = LocalDate.now().format(DAY);
        return str(stampCase, "StartDate").compareTo(today) <= 0 && str(stampCase, "EndDate").compareTo(today) >= 0 ? 1 : 0;
    }

    /** 1 while the campaign's commodities can be redeemed, else 0. */
    private static int flag(JsonObject stampCase) {
        String today = LocalDate.now().format(DAY);
        return str(stampCase, "StartDate").compareTo(today) <= 0 && str(stampCase, "RedeemEndDate").compareTo(today) >= 0 ? 1 : 0;
    }

    /** Days from today to a day, none once it has passed. */
    private static int days(String day) {
        return (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(day, DAY)));
    }

    /** Sets of a commodity the member has redeemed. */
    private static int redeemed(State state, String account, int id) {
        JsonArray redeems = state.object("stampRedeems").getAsJsonArray(account);
        int sets = 0;
        for (int i = 0; redeems != null && i < redeems.size(); i++) {
            JsonObject redeem = redeems.get(i).getAsJsonObject();
            if (redeem.get("Id").getAsInt() == id) sets += redeem.get("RedeemedNum").getAsInt();
        }
        return sets;
    }

    /** The member's card of a campaign ({TotalNum, RedeemedNum}), or null when they haven't joined it. */
    private static JsonObject card(State state, String account, String no) {
        JsonObject cards = state.object("stampCards").getAsJsonObject(account);
        return cards == null ? null : cards.getAsJsonObject(no);
    }

    private static JsonObject findCase(State state, String no) throws BackendServer.ApiException {
        for (JsonElement item : state.list("stampCases")) {
            if (str(item.getAsJsonObject(), "No").equals(no)) return item.getAsJsonObject();
        }
        throw new BackendServer.ApiException("-1", "查無此活動");
    }

    private static JsonObject caseOf(State state, int id) throws BackendServer.ApiException {
        for (JsonElement item : state.list("stampCases")) {
            if (commodityOf(item.getAsJsonObject(), id) != null) return item.getAsJsonObject();
        }
        throw new BackendServer.ApiException("-1", "查無此商品");
    }

    private static JsonObject commodityOf(JsonObject stampCase, int id) {
        for (JsonElement commodity : stampCase.getAsJsonArray("Commodities")) {
            if (commodity.getAsJsonObject().get("Id").getAsInt() == id) return commodity.getAsJsonObject();
        }
        return null;
    }
}
