/*
 * Empties the cache's stats map and reports each channel's stats to the config's reporter as a
 * JSON object of its public fields.
 */
package app.stats;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.Config;
import app.model.DownloadStats;

/** Hands each channel's recorded stats as JSON to the config's reporter, then forgets them. */
public class StatisticsReporter {
    public static void report(Config config, StatisticsCache cache) {
        Map<String, DownloadStats> reported;
        // Copy and clear happen in one block on the map's lock, so the conversion and the reporter
        // calls run outside it.
        synchronized (cache.statsByChannel) {
            reported = new HashMap<>(cache.statsByChannel);
            cache.statsByChannel.clear();
        }
        for (Map.Entry<String, DownloadStats> entry : reported.entrySet()) {
            JSONObject json;
            try {
                json = toJson(entry.getValue());
            } catch (Exception e) {
                // A failed conversion ends the loop; the channels left in the copy are not
                // reported and are not put back in the cache.
                throw new IllegalStateException(e);
            }
            config.getReporter().onResult(entry.getKey(), json);
        }
    }

    static JSONObject toJson(Object value) throws Exception {
        JSONObject json = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            Object fieldValue = field.get(value);
            if (fieldValue instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) fieldValue) {
                    array.put(toJson(item));
                }
                fieldValue = array;
            }
            // org.json drops a key whose value is null, so an unset string field such as
            // checkError is absent from the object.
            json.put(field.getName(), fieldValue);
        }
        return json;
    }
}
