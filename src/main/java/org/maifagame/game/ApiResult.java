package org.maifagame.game;

import org.json.JSONObject;

/**
 * Result words and JSON replies sent to the Lua side, shaped like the billing replies:
 * {"result": ..., "reason": ...}.
 */
public class ApiResult {
    public static String successed = "success";
    public static String failure = "failure";
    public static String json_cancel = "{\"result\":\"cancel\"}";

    /**
     * JSONObject.quote escapes quotes and backslashes in the reason, so the reply stays valid
     * JSON.
     */
    public static String failure(String reason) {
        return "{\"result\":\"" + failure + "\",\"reason\":" + JSONObject.quote(reason) + "}";
    }
}
