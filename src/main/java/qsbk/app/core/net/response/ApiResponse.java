/*
 * Wraps a JSON body, keeping both the JSONObject and its string form. The simple getters read
 * top-level keys with JSONObject's opt defaults. The typed getters turn a value back into text and
 * let a shared Gson parse it into the TypeToken's type.
 */
package qsbk.app.core.net.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * A response body; every key is read at the top level.
 */
public class ApiResponse {
    private static final Gson GSON = new Gson();

    public JSONObject parent;
    public String response;

    public ApiResponse(JSONObject json) {
        parent = json;
        // Serialized once up front so getResponse(type) can parse the whole body without
        // rebuilding the string.
        response = json.toString();
    }

    public int getSimpleDataInt(String key) {
        // 0 when the key is missing or not a number; getSimpleDataLong likewise.
        return parent.optInt(key);
    }

    public long getSimpleDataLong(String key) {
        return parent.optLong(key);
    }

    public String getSimpleDataStr(String key) {
        // Null for a missing key or a JSON null, where optString alone would give "" or "null".
        return parent.has(key) && !parent.isNull(key) ? parent.optString(key) : null;
    }

    public <T> T getResponse(String key, TypeToken<T> type) {
        Object value = parent.opt(key);
        // A missing key gives null; otherwise the value is parsed from its toString, so a nested
        // object or array goes through text.
        return value == null ? null : GSON.<T>fromJson(value.toString(), type.getType());
    }

    public <T> T getResponse(TypeToken<T> type) {
        return GSON.fromJson(response, type.getType());
    }

    public <T> List<T> getListResponse(String key, TypeToken<List<T>> type) {
        return getResponse(key, type);
    }
}
