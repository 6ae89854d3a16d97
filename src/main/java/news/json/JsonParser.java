package news.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON to and from objects, by Gson. */
public class JsonParser {
    private final Gson gson = new Gson();

    /**
     * Empty input gives null, and malformed JSON throws JsonSyntaxException, which is unchecked.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
