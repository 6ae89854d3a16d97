/*
 * Callback interface that hands a named result as a JSONObject.
 */
package app.stats;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(String name, JSONObject json);
}
