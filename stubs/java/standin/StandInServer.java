/*
 * Serves files from stubs/data and the video and news routes over JDK HttpServer on the loopback
 * address with a port picked by the system, so url() is known only after construction. Each
 * request's body is read and added to received before its route runs, and the exchange is closed
 * afterward even if the route throws. JDK matches the longest registered path prefix.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video and news SDKs' servers, which cannot be had: a small HTTP server on this
 * machine's loopback address (JDK HttpServer) that serves data from stubs/data and keeps every
 * request it receives. The SDKs are pointed at {@link #url()} by their server setting.
 */
public class StandInServer {
    /** A request as received: method, path with query, and body. */
    public static class Received {
        public final String method;
        public final String uri;
        public final String body;

        Received(String method, String uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }
    }

    /** Answers one request; its body has been read already. */
    public interface Route {
        void handle(HttpExchange exchange, Received request) throws IOException;
    }

    public static final File DATA = new File("stubs/data");

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        route("/files/", (exchange, request) -> {
            File file = new File(DATA, request.uri.substring(1).split("\\?")[0]);
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        VideoRoutes.register(this);
        NewsRoutes.register(this);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + http.getAddress().getPort();
    }

    /** Requests whose path with query starts with the prefix. */
    public List<Received> receivedAt(String prefix) {
        List<Received> list = new CopyOnWriteArrayList<>();
        for (Received request : received) {
            if (request.uri.startsWith(prefix)) {
                list.add(request);
            }
        }
        return list;
    }

    public void route(String path, Route route) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Received request = new Received(exchange.getRequestMethod(),
                        exchange.getRequestURI().toString(),
                        new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                received.add(request);
                try {
                    route.handle(exchange, request);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
