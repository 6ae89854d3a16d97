package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The news server's routes on the stand-in server, under /news (the SDK's newssdk.server is
 * url() + "/news", as the video routes hold the same paths): the params of each app id from
 * stubs/data/news/params/APPID.json (404 for an unknown app id), the province and city of a
 * position from the areas in stubs/data/news/areas.json, report uploads and reading reward reports
 * (/news/open/report), and the article pages /article/ID from stubs/data/news/article/ID.html (at
 * the root, as article links are routed by that path), and the news feed's pages (/news/event: the
 * body's "position" is the page index and "cid" the page size, over the cards of
 * stubs/data/news/feed.json; a short page is the last). Each request is kept in the server's
 * received list, its headers in {@link #HEADERS}.
 */
public class NewsRoutes {
    public static final Map<StandInServer.Received, Headers> HEADERS = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.route("/news/config/getLocation", (exchange, request) -> {
            HEADERS.put(request, exchange.getRequestHeaders());
            double latitude = Integer.parseInt(query(request.uri, "latitude")) / 100.0;
            double longitude = Integer.parseInt(query(request.uri, "longitude")) / 100.0;
            JsonObject answer = new JsonObject();
            answer.addProperty("errCode", 1);
            for (JsonElement element : JsonParser.parseString(StandInServer.readData("news/areas.json")).getAsJsonArray()) {
                JsonObject area = element.getAsJsonObject();
                if (latitude >= area.get("south").getAsDouble() && latitude <= area.get("north").getAsDouble()
                        && longitude >= area.get("west").getAsDouble() && longitude <= area.get("east").getAsDouble()) {
                    JsonObject data = new JsonObject();
                    data.add("province", area.get("province"));
                    data.add("city", area.get("city"));
                    answer.addProperty("errCode", 0);
                    answer.add("data", data);
                    break;
                }
            }
            StandInServer.sendJson(exchange, answer.toString());
        });
        server.route("/news/config/", (exchange, request) -> {
            HEADERS.put(request, exchange.getRequestHeaders());
            String name = "news/params/" + request.uri.split("[/?]")[3] + ".json";
            if (new File(StandInServer.DATA, name).isFile()) {
                StandInServer.sendJson(exchange, StandInServer.readData(name));
            } else {
                StandInServer.send(exchange, 404, new byte[0]);
            }
        });
        server.route("/news/data-report/", (exchange, request) -> {
            HEADERS.put(request, exchange.getRequestHeaders());
            StandInServer.sendJson(exchange, "{\"errCode\":0,\"errMsg\":\"\"}");
        });
        server.route("/news/event", (exchange, request) -> {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            int size = body.get("cid").getAsInt();
            int from = body.get("position").getAsInt() * size;
            JsonArray cards = JsonParser.parseString(StandInServer.readData("news/feed.json")
                    .replace("{server}", server.url())).getAsJsonArray();
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, cards.size()); i++) {
                page.add(cards.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errCode", 0);
            answer.add("items", page);
            StandInServer.sendJson(exchange, answer.toString());
        });
        server.route("/news/open/report", (exchange, request) ->
                StandInServer.sendJson(exchange, "{\"errCode\":0,\"errMsg\":\"\"}"));
        server.route("/article/", (exchange, request) -> {
            File page = new File(StandInServer.DATA, "news/article/" + request.uri.split("[/?]")[2] + ".html");
            if (page.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                StandInServer.send(exchange, 200, Files.readAllBytes(page.toPath()));
            } else {
                StandInServer.send(exchange, 404, new byte[0]);
            }
        });

        // News ad actions: the ads' monitor URLs (views, deep links, download events) point here
        // and are kept in the received list; a download ad's APK is /files/news/ad-app.apk.
        server.route("/news/monitor/", (exchange, request) ->
                StandInServer.sendJson(exchange, "{\"errCode\":0,\"errMsg\":\"\"}"));
    }

    private static String query(String uri, String name) {
        for (String pair : uri.substring(uri.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
