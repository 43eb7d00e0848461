/*
 * Stand-in for the city's transit server (the hosts behind the "req.uri", "news.uri" and "db.uri"
 * settings), which can't be had here: a JDK HTTP server on 127.0.0.1 at an ephemeral port that
 * answers the app's requests from the seeded timetable. start() points the three settings at it.
 */
package stubs.transit;

import android.content.Context;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the city's transit server (the hosts behind the "req.uri", "news.uri" and "db.uri"
 * settings), which can't be had here. A small HTTP server on 127.0.0.1 at an ephemeral port reads
 * each POST body the way RequestTask writes it (k=v&k=v, not encoded) and hands the pairs to the
 * answers registered for the path; the first answer that recognises the request writes the JSON
 * the app's parser reads. An unrecognised request gets 404, which the app treats as a failed
 * request (result null).
 * <p>
 * Each area adds its answer in its own file (an {@link Answer}) and one entry in
 * {@link #answersFor(String)}: departures' live tasks in {@link DepartureAnswers}, directions
 * (navigation) on {@link #REQUEST_PATH}, news on {@link #NEWS_PATH}.
 */
public final class TransitServer {

    private static final String TAG = TransitServer.class.getName();

    public static final String REQUEST_PATH = "/analyzer.php";
    public static final String NEWS_PATH = "/news";
    public static final String DB_PATH = "/db";

    /** One kind of request: answers it with JSON text, or returns null when it isn't its request. */
    public interface Answer {
        String answer(Context context, Map<String, String> params) throws Exception;
    }

    private static HttpServer server;
    private static volatile Context context;
    private static final List<String> received = new ArrayList<>();

    private TransitServer() {
    }

    private static List<Answer> answersFor(String path) {
        List<Answer> answers = new ArrayList<>();
        if (REQUEST_PATH.equals(path)) {
            answers.add(new DepartureAnswers());
            answers.add(new DirectionsAnswers());
        }
        if (NEWS_PATH.equals(path)) {
            answers.add(new NewsAnswers());
        }
        return answers;
    }

    /**
     * Starts the server once and points "req.uri", "news.uri" and "db.uri" at it. Call it after the
     * Application object is created (its static block sets the real hosts) and before the first
     * request class loads (RequestTask reads "req.uri" once). Returns the base address.
     */
    public static synchronized String start(Context appContext) throws IOException {
        context = appContext.getApplicationContext();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", TransitServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "transit-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("req.uri", base + REQUEST_PATH);
        System.setProperty("news.uri", base + NEWS_PATH);
        System.setProperty("db.uri", base + DB_PATH);
        return base;
    }

    /** Bodies of the requests received so far, oldest first, each as "path?body". */
    public static List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        synchronized (received) {
            received.add(path + "?" + body);
        }
        String json = null;
        try {
            Map<String, String> params = parse(body);
            for (Answer answer : answersFor(path)) {
                json = answer.answer(context, params);
                if (json != null) {
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "answer error", e);
        }
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json == null ? 404 : 200, json == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // DataOutputStream.writeBytes sends the low byte of each char
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The pairs of a body written as k=v&k=v (a pair without '=' gets the value "1"). */
    static Map<String, String> parse(String body) {
        Map<String, String> params = new HashMap<>();
        if (body.isEmpty()) {
            return params;
        }
        for (String pair : body.split("&", -1)) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "1" : pair.substring(eq + 1));
        }
        return params;
    }
}
