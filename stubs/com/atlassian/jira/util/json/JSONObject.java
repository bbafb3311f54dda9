// Stand-in for the host (issue tracker) API: a JSON object; append collects a key's values in an array.
package com.atlassian.jira.util.json;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializable;
import org.codehaus.jackson.map.SerializerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Written as its JSON text when a REST resource returns it (Jackson). */
public class JSONObject implements JsonSerializable {
    private final JsonObject json = new JsonObject();

    public JSONObject append(String key, Object value) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (!json.has(key)) {
            json.add(key, new JsonArray());
        }
        json.getAsJsonArray(key).add(value == null ? JsonNull.INSTANCE
                : value instanceof Number ? new JsonPrimitive((Number) value)
                : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(value.toString()));
        return this;
    }

    @Override
    public void serialize(JsonGenerator generator, SerializerProvider provider) throws IOException {
        generator.writeRawValue(toString());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
