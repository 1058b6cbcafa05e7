/*
 * STAND-IN, not the real service: a small replacement of the http news API that the app reads
 * (its host is named in the app's code and can't be reached here). Every answer is computed from
 * stubs/news-data.json; the images are plain solid PNG placeholders, one colour per story.
 * The app keeps its literal URLs: point the JVM at this server with http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port>, and it answers the absolute-form requests a proxy gets.
 * Start it alone (see README.md): mvn -q test-compile exec:java ... -Dexec.args=8080
 */
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class NewsApiStub {
    private static final Pattern IMAGE = Pattern.compile("/media/stories/(list|page)/([^/]+)\\.png");

    private final HttpServer server;
    private final JsonArray categories;
    private final List<JsonObject> stories = new ArrayList<>();
    private final int limit;

    /** Starts on the loopback address; port 0 takes a free one. */
    public static NewsApiStub start(int port) throws IOException {
        return new NewsApiStub(port);
    }

    private NewsApiStub(int port) throws IOException {
        JsonObject store;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "news-data.json"))) {
            store = JsonParser.parseReader(reader).getAsJsonObject();
        }
        categories = store.getAsJsonArray("categories");
        limit = store.get("limit").getAsInt();
        for (JsonElement story : store.getAsJsonArray("stories")) {
            stories.add(story.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        Matcher image = IMAGE.matcher(path);
        if (path.equals("/api/v3/stories.json")) {
            body = stories(query, host).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/api/v3/categories.json") && "story".equals(query.get("type"))) {
            JsonObject answer = new JsonObject();
            answer.addProperty("result", true);
            answer.add("data", categories);
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (image.matches() && find(image.group(2)) != null) {
            body = png(stories.indexOf(find(image.group(2))), image.group(1).equals("list"));
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private JsonObject stories(Map<String, String> query, String host) {
        JsonObject answer = new JsonObject();
        List<JsonObject> chosen = new ArrayList<>();
        int pages = 1;
        if (query.containsKey("story")) {
            JsonObject story = find(query.get("story"));
            answer.addProperty("result", story != null);
            if (story != null) {
                JsonObject data = item(story, host);
                data.add("text", story.get("text"));
                answer.add("data", data);
            }
            return answer;
        } else if (query.containsKey("category")) {
            for (JsonObject story : stories) {
                if (story.get("category").getAsString().equals(query.get("category"))) {
                    chosen.add(story);
                }
            }
        } else {
            int page = Integer.parseInt(query.getOrDefault("paging", "1"));
            pages = (stories.size() + limit - 1) / limit;
            int from = Math.min(stories.size(), Math.max(0, (page - 1) * limit));
            chosen = stories.subList(from, Math.min(stories.size(), from + limit));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("pages", pages);
        paging.addProperty("limit", limit);
        JsonArray data = new JsonArray();
        for (JsonObject story : chosen) {
            data.add(item(story, host));
        }
        answer.addProperty("result", true);
        answer.add("paging", paging);
        answer.add("data", data);
        return answer;
    }

    /** A story as the lists carry it: id, title and its two image URLs. */
    private static JsonObject item(JsonObject story, String host) {
        String id = story.get("id").getAsString();
        JsonObject images = new JsonObject();
        images.addProperty("list", host + "/media/stories/list/" + id + ".png");
        images.addProperty("page", host + "/media/stories/page/" + id + ".png");
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.add("title", story.get("title"));
        item.add("images", images);
        return item;
    }

    private JsonObject find(String id) {
        for (JsonObject story : stories) {
            if (story.get("id").getAsString().equals(id)) {
                return story;
            }
        }
        return null;
    }

    /** A solid rectangle in the story's own colour, smaller for list rows. */
    private static byte[] png(int index, boolean list) throws IOException {
        BufferedImage image = list ? new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(index * 0.618f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"),
                        parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        NewsApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("News API stand-in on 127.0.0.1:" + stub.port()
                + " (set http.proxyHost=127.0.0.1, http.proxyPort=" + stub.port() + ")");
    }
}
