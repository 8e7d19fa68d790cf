/*
 * Stand-in backend (stubs/): the replacement server's memory. Everything it answers from lives
 * here: the data tree read from seed.json (members and one section per area, changed in place by
 * the routes), the issued access tokens and the SMS codes the server would have sent.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Members, tokens, SMS codes and the seed's sections. Not thread-safe by itself: the server
 * answers one request at a time.
 */
public class State {
    private final SecureRandom mRandom = new SecureRandom();
    private final JsonObject mData;
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();

    /**
     * Reads stubs/backend/seed.json from the class path; "{server}" in it becomes the server's
     * address, so the seed's links and images point at this server.
     *
     * @param root server address, "http://127.0.0.1:PORT"
     */
    State(String root) {
        try (InputStream in = State.class.getResourceAsStream("/stubs/backend/seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            mData = JsonParser.parseString(text.replace("{server}", root)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param name a seed section holding an array, e.g. "members"
     * @return that live array (created empty when missing); changes stay until reset
     */
    public JsonArray list(String name) {
        if (!mData.has(name) || !mData.get(name).isJsonArray()) mData.add(name, new JsonArray());
        return mData.getAsJsonArray(name);
    }

    /**
     * @param name a seed section holding an object, e.g. "floatingNotice"
     * @return that live object (created empty when missing)
     */
    public JsonObject object(String name) {
        if (!mData.has(name) || !mData.get(name).isJsonObject()) mData.add(name, new JsonObject());
        return mData.getAsJsonObject(name);
    }

    /**
     * @param name a seed section
     * @return its live value, or null
     */
    public JsonElement get(String name) {
        return mData.get(name);
    }

    /**
     * Drops a section, e.g. the floating notice for tests that don't want it.
     *
     * @param name a seed section
     */
    public void remove(String name) {
        mData.remove(name);
    }

    /**
     * @param account the member's account (mobile number), may be null
     * @return the member's live record from "members", or null
     */
    public JsonObject member(String account) {
        if (account == null) return null;
        for (JsonElement member : list("members")) {
            if (account.equals(BackendServer.str(member.getAsJsonObject(), "account"))) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Drops an account: its member record, every entry the sections keep under it (keyed by it, or
     * an object whose "account" it is, at any depth) and all its tokens.
     *
     * @param account the member's account
     */
    public void removeAccount(String account) {
        removeAccount(mData, account);
        mTokens.values().removeIf(account::equals);
    }

    private static void removeAccount(JsonElement element, String account) {
        Collection<JsonElement> children = element.isJsonObject() ? element.getAsJsonObject().asMap().values()
                : element.isJsonArray() ? element.getAsJsonArray().asList() : Collections.emptyList();
        if (element.isJsonObject()) element.getAsJsonObject().remove(account);
        children.removeIf(child -> child.isJsonObject() && account.equals(BackendServer.str(child.getAsJsonObject(), "account")));
        for (JsonElement child : children) removeAccount(child, account);
    }

    /**
     * Logs a member in: a new Access-Token.
     *
     * @param account the member's account
     * @return the token
     */
    public String issueToken(String account) {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        mTokens.put(token.toString(), account);
        return token.toString();
    }

    /**
     * @param token an Access-Token, may be null
     * @return the account it was issued to, or null when unknown or revoked
     */
    public String accountOf(String token) {
        return token == null ? null : mTokens.get(token);
    }

    /**
     * Ends a token (logout, renewal).
     *
     * @param token an Access-Token
     */
    public void revokeToken(String token) {
        mTokens.remove(token);
    }

    /**
     * "Sends" an SMS code: keeps it and prints it to the log for the person running the app.
     *
     * @param mobile receiving mobile number
     * @param purpose what the code is for, e.g. "login", "register", "reset"
     * @return the 6-digit code
     */
    public String sendSms(String mobile, String purpose) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(purpose + ":" + mobile, code);
        System.out.println("[backend] SMS to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /**
     * @param mobile mobile number
     * @param purpose as given to {@link #sendSms}
     * @return the last code sent for it, or null
     */
    public String smsCode(String mobile, String purpose) {
        return mSmsCodes.get(purpose + ":" + mobile);
    }

    /**
     * Checks a code typed by the user; a right code is used up.
     *
     * @param mobile mobile number
     * @param purpose as given to {@link #sendSms}
     * @param code the code typed
     * @return whether it is the last code sent
     */
    public boolean checkSms(String mobile, String purpose, String code) {
        String key = purpose + ":" + mobile;
        if (code == null || !code.equals(mSmsCodes.get(key))) return false;
        mSmsCodes.remove(key);
        return true;
    }
}
