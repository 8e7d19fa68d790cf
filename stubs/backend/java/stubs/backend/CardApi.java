/*
 * Stand-in backend (stubs/), membership card area: the member's cards (get_card), renaming one
 * (edit_card) and binding a physical card by its number (add_card).
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Routes of the membership card area. Seed: "cards" (each member's cards by account) and
 * "physicalCards" (the numbers of the issued physical cards, with their type).
 */
public class CardApi {

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(HILIFE, "member/V2/get_card.aspx", call -> ok(cards(server.state(), call.requireMember())));
        server.hl(HILIFE, "member/V2/edit_card.aspx", call -> edit(server.state(), call));
        server.hl(HILIFE, "member/V2/add_card.aspx", call -> add(server.state(), call));
    }

    /** The member's live card list (MemberCardDetail items). */
    private static JsonArray cards(State state, JsonObject member) {
        JsonObject cards = state.object("cards");
        String account = str(member, "account");
        if (!cards.has(account)) cards.add(account, new JsonArray());
        return cards.getAsJsonArray(account);
    }

    /** edit_card: renames one of the caller's cards. */
    private static JsonElement edit(State state, BackendServer.Call call) throws BackendServer.ApiException {
        for (JsonElement card : cards(state, call.requireMember())) {
            if (String.valueOf(call.param("card_number")).equals(str(card.getAsJsonObject(), "card_number"))) {
                card.getAsJsonObject().addProperty("card_nickname", String.valueOf(call.param("card_nickname")));
                return obj("RC", "1", "RM", "卡片名稱修改成功", "results", null);
            }
        }
        throw new BackendServer.ApiException("2", "查無此會員卡");
    }

    /** add_card: binds an issued physical card to the caller; a number someone holds is refused. */
    private static JsonElement add(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonArray mine = cards(state, call.requireMember());
        String number = String.valueOf(call.param("card_number")).trim();
        for (Map.Entry<String, JsonElement> holder : state.object("cards").entrySet()) {
            for (JsonElement card : holder.getValue().getAsJsonArray()) {
                if (number.equals(str(card.getAsJsonObject(), "card_number"))) {
                    throw new BackendServer.ApiException("3", "此會員卡已被綁定");
                }
            }
        }
        JsonObject issued = null;
        for (JsonElement card : state.list("physicalCards")) {
            if (number.equals(str(card.getAsJsonObject(), "card_number"))) issued = card.getAsJsonObject();
        }
        if (issued == null) {
            throw new BackendServer.ApiException("2", "查無此會員卡號，請確認後重新輸入");
        }
        String nickname = call.param("card_nickname");
        mine.add(obj("card_number", number, "card_nickname", nickname == null || nickname.isEmpty() ? str(issued, "card_type") : nickname,
                "card_type", str(issued, "card_type")));
        return obj("RC", "1", "RM", "會員卡新增成功", "results", null);
    }
}
