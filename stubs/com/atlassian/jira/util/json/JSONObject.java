// Stand-in for the host (issue tracker) API: a JSON object; append collects a key's values (the callers' texts and dates, as
// strings) in an array.
package com.atlassian.jira.util.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class JSONObject {
    private final JsonObject json = new JsonObject();

    public JSONObject append(String key, Object value) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (!json.has(key)) {
            json.add(key, new JsonArray());
        }
        json.getAsJsonArray(key).add(value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString()));
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
