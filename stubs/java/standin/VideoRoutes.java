package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video server's routes on the stand-in server: params of each app id from
 * stubs/data/video/params/APPID.json (404 for an unknown app id, "{server}" read as this server's
 * address), pages of three feed items per user from stubs/data/video/feed.json, going round, and
 * report uploads, kept in the server's received list.
 */
class VideoRoutes {
    static final int PAGE = 3;

    static void register(StandInServer server) {
        server.route("/config/", (exchange, request) -> {
            String appId = request.uri.split("[/?]")[2];
            if (new File(StandInServer.DATA, "video/params/" + appId + ".json").isFile()) {
                StandInServer.sendJson(exchange, StandInServer.readData("video/params/" + appId + ".json")
                        .replace("{server}", server.url()));
            } else {
                StandInServer.send(exchange, 404, new byte[0]);
            }
        });
        Map<String, Integer> cursors = new ConcurrentHashMap<>();
        server.route("/content/bloom/contentsIn/", (exchange, request) -> {
            JsonArray items = JsonParser.parseString(StandInServer.readData("video/feed.json")).getAsJsonArray();
            String uid = "";
            for (String field : request.body.split("&")) {
                if (field.startsWith("uid=")) {
                    uid = URLDecoder.decode(field.substring(4), "UTF-8");
                }
            }
            int start = cursors.getOrDefault(uid, 0);
            cursors.put(uid, (start + PAGE) % items.size());
            JsonArray list = new JsonArray();
            for (int i = 0; i < PAGE; i++) {
                list.add(items.get((start + i) % items.size()));
            }
            JsonObject feed = new JsonObject();
            feed.add("list", list);
            feed.addProperty("more", true);
            JsonObject data = new JsonObject();
            data.add("feed", feed);
            JsonObject body = new JsonObject();
            body.addProperty("errCode", 0);
            body.add("data", data);
            StandInServer.sendJson(exchange, body.toString());
        });
        server.route("/data-report/", (exchange, request) ->
                StandInServer.sendJson(exchange, "{\"errCode\":0,\"errMsg\":\"\"}"));
    }
}
