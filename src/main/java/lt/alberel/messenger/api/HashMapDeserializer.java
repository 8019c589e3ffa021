/*
 * Turns a flat JSON object into a HashMap of strings, taking each value through getAsString, so 5
 * or true become "5" and "true". A root that is not an object, or a nested object or null value,
 * makes Gson throw instead.
 */
package lt.alberel.messenger.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HashMapDeserializer implements JsonDeserializer<HashMap<String, String>> {
    @Override
    public HashMap<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        HashMap<String, String> response = new HashMap<String, String>();

        JsonObject mainJson = json.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : mainJson.entrySet()) {
            response.put(entry.getKey(), entry.getValue().getAsString());
        }

        return response;
    }
}
