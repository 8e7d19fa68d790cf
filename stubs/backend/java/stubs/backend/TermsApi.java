/*
 * Stand-in backend (stubs/), terms: Sync_Terms gives the address of a terms page per term code,
 * and the server serves that page from the seed's "terms" section, as it serves the pages of
 * HiLifeConfig.WebUrl's MEMBER_RIGHT_HELP (28), POINTS_ACCUMULATION (29) and INVOICE_QA.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.XPERT;
import static stubs.backend.BackendServer.html;
import static stubs.backend.BackendServer.htmlPage;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Routes of the terms pages.
 */
public class TermsApi {

    /**
     * Adds the terms call and page.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.xp(XPERT, "Sync_Terms", call -> {
            String code = call.param("Terms_Code");
            if (terms(server.state(), code) == null) {
                throw new BackendServer.ApiException("-1", "查無條款: " + code);
            }
            return obj("TermsURL", server.url(HILIFE + "/web/terms?code=" + code));
        });
        server.page(HILIFE, "web/terms", call -> page(server.state(), call.param("code")));
    }

    private static JsonObject terms(State state, String code) {
        JsonElement terms = code == null ? null : state.object("terms").get(code);
        return terms == null ? null : terms.getAsJsonObject();
    }

    /**
     * The terms text; a page that asks for consent ends with the link the app's web view takes as
     * agreement ("status://1").
     */
    private static String page(State state, String code) {
        JsonObject terms = terms(state, code);
        if (terms == null) {
            return htmlPage("找不到條款", "<p>" + html(code) + "</p>");
        }
        StringBuilder body = new StringBuilder();
        for (String paragraph : String.valueOf(str(terms, "Content")).split("\n")) {
            body.append("<p>").append(html(paragraph)).append("</p>");
        }
        if (terms.has("Confirm") && terms.get("Confirm").getAsBoolean()) {
            body.append("<p><a href=\"status://1\">同意</a></p>");
        }
        return htmlPage(str(terms, "Title"), body.toString());
    }
}
