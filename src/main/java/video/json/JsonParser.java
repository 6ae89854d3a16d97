package video.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON mapping of the video SDK's models, done by Gson. */
public class JsonParser {
    /**
     * One Gson instance is reused for every call; Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
