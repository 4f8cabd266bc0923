// Stand-in for the app's store server and its Tenor-like GIF search server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Serves stubs/server/data on a loopback port: the store JSON, its files and GIF search / trending. */
public class StoreServer {
    private static final File DATA = new File("stubs/server/data");
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private StoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/store.json", ex -> send(ex, new File(DATA, "store.json")));
        server.createContext("/files/", ex -> send(ex, new File(DATA, "files/" + new File(ex.getRequestURI().getPath()).getName())));
        server.createContext("/gif/", ex -> {
            try {
                gif(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public static StoreServer start(String baseUrl) {
        try {
            return new StoreServer(URI.create(baseUrl).getPort());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** Removes one context (e.g. "/gif/") so that server looks down. */
    public void stopPart(String context) {
        server.removeContext(context);
    }

    private static void gif(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        boolean search = ex.getRequestURI().getPath().endsWith("/search");
        String q = search ? query.getOrDefault("q", "").toLowerCase() : "";
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        JSONArray gifs = new JSONObject(new String(Files.readAllBytes(new File(DATA, "gifs.json").toPath()), "UTF-8"))
                .getJSONArray("gifs");
        JSONArray results = new JSONArray();
        for (int i = 0; i < gifs.length() && results.length() < limit; i++) {
            JSONObject g = gifs.getJSONObject(i);
            if (matches(g, q)) {
                results.put(new JSONObject().put("id", g.get("id")).put("title", g.get("title"))
                        .put("url", g.get("url")).put("preview", g.get("preview")));
            }
        }
        // The "next" paging token is always empty here, so no further page is ever offered, unlike
        // Tenor, which returns a position token while more results remain.
        write(ex, 200, "application/json", new JSONObject().put("results", results).put("next", "").toString().getBytes("UTF-8"));
    }

    private static boolean matches(JSONObject gif, String q) throws JSONException {
        JSONArray tags = gif.getJSONArray("tags");
        boolean found = gif.getString("title").toLowerCase().contains(q);
        for (int i = 0; i < tags.length(); i++) {
            found |= tags.getString(i).toLowerCase().contains(q);
        }
        return found;
    }

    private static void send(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            write(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        write(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void write(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
