/*
 * Plays videos through a loopback HTTP server, started lazily by getProxyUrl. The server runs its
 * accept loop and one handler per connection on a shared cached thread pool. Each handler decodes
 * the original URL from the request path and calls cache, which downloads the file once into the
 * cache directory and then streams the whole file back. preload calls the same cache method ahead
 * of time, and release cancels the preloads and closes the server.
 */
package video.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import video.log.Logger;

/**
 * Local HTTP proxy on the loopback address that serves videos from a file cache; a video is
 * fetched into the cache by its first request or ahead of play by preload.
 */
public class ProxyCache {
    private static ProxyCache instance;

    private final File dir;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Holds preload tasks by URL so that duplicates are skipped and stopPreload can cancel them.
     */
    private final Map<String, Future<?>> preloads = new ConcurrentHashMap<>();
    /**
     * One monitor per URL so two fetches of the same URL never write the same .part file together;
     * entries are never removed.
     */
    private final Map<String, Object> locks = new ConcurrentHashMap<>();
    private ServerSocket server;

    private ProxyCache(File dir) {
        this.dir = dir;
    }

    public static synchronized ProxyCache get(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold an activity.
            instance = new ProxyCache(new File(context.getApplicationContext().getCacheDir(), "video-cache"));
        }
        return instance;
    }

    /** The address that plays the url through this proxy; the url itself when the proxy cannot start. */
    public synchronized String getProxyUrl(String url) {
        try {
            if (server == null) {
                // Port 0 picks any free port, and the socket binds to loopback only. server is
                // assigned last, so if setup throws it stays null and the next call tries again.
                final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        accept(socket);
                    }
                });
                server = socket;
            }
            return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort()
                    + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            Logger.error("videosdk", "proxy: " + e.getMessage());
            // If the proxy fails to start, the player fetches the original URL directly.
            return url;
        }
    }

    public void preload(final String url, int position) {
        Future<?> running = preloads.get(url);
        // A preload still running for the URL is not started again. A finished one is replaced,
        // and its cache call returns at once if the file exists.
        if (running != null && !running.isDone()) {
            return;
        }
        preloads.put(url, executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    cache(url);
                } catch (IOException e) {
                    Logger.debug("videosdk", "preload: " + e.getMessage());
                }
            }
        }));
    }

    public void stopPreload(String url) {
        Future<?> running = preloads.remove(url);
        if (running != null) {
            // Cancelling interrupts the task; copy notices this between chunks and throws, leaving
            // only the .part file, so nothing counts as cached.
            running.cancel(true);
        }
    }

    public synchronized void release() {
        // The concurrent map allows stopPreload to remove entries during this iteration.
        for (String url : preloads.keySet()) {
            stopPreload(url);
        }
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            // Closing the socket makes accept throw, which ends the loop; the next getProxyUrl
            // starts a new server on a new port.
            server = null;
        }
    }

    private void accept(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                // Each connection gets its own pool thread, so a long download does not block
                // other requests.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            // From a request line such as "GET /<encoded url> HTTP/1.1" this takes the second
            // token without its leading slash. ISO-8859-1 maps each byte to one char.
            String path = reader.readLine().split(" ")[1].substring(1);
            String header;
            // Headers are read up to the blank line and discarded, Range included, so every answer
            // is the whole file with status 200.
            do {
                header = reader.readLine();
            } while (header != null && !header.isEmpty());
            OutputStream out = socket.getOutputStream();
            File file;
            try {
                // The response waits until the whole video is in the cache.
                file = cache(URLDecoder.decode(path, "UTF-8"));
            } catch (IOException e) {
                Logger.error("videosdk", "proxy: " + e.getMessage());
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            // The length comes from the finished file, and Connection: close matches the socket
            // being closed once copying ends.
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            copy(new FileInputStream(file), out);
        } catch (IOException e) {
            Logger.debug("videosdk", "proxy: " + e.getMessage());
        }
    }

    /** The cached file of the url, fetched first if missing; one fetch per url at a time. */
    private File cache(String url) throws IOException {
        // The file name is the hex MD5 of the URL, so the same URL always maps to the same file.
        File file = new File(dir, md5(url));
        Object lock = locks.get(url);
        if (lock == null) {
            // putIfAbsent makes racing callers settle on the single object that won, which they
            // then read back.
            locks.putIfAbsent(url, new Object());
            lock = locks.get(url);
        }
        synchronized (lock) {
            if (!file.exists()) {
                dir.mkdirs();
                // The download goes to a .part file and is renamed only when complete, so exists()
                // never sees a partial video. A failing HTTP status makes getInputStream throw.
                File part = new File(dir, file.getName() + ".part");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    copy(connection.getInputStream(), new FileOutputStream(part));
                } finally {
                    connection.disconnect();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot keep " + file);
                }
            }
        }
        return file;
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        try (InputStream in = input; OutputStream out = output) {
            byte[] buffer = new byte[8192];
            // The loop stops at end of stream. The interrupt flag is checked every 8 KB chunk, and
            // both streams are closed on exit.
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("preload stopped");
                }
                out.write(buffer, 0, n);
            }
        }
    }

    private static String md5(String text) {
        try {
            // toString(16) drops leading zeros, so names can be shorter than 32 characters but are
            // still unique per digest.
            return new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}
