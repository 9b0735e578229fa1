/*
 * Stand-in server, used only by the tests and the start command in place of the real services
 * (YouTube Data API v3, search suggestions, ip-api, thumbnails, watch pages and media streams).
 * It never talks to the outside: every answer is computed from the request and the data file
 * (stubs/server/data.json). Routing is by Host header + path, the same on HTTP and HTTPS.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves imitation YouTube, search-suggestion, ip-api, thumbnail, watch-page and media responses
 * from a JSON data file, which start loads, checks and indexes by video id. Both listeners share
 * one 8-thread daemon pool and the same handler: handle accepts GET and HEAD, route picks a
 * service by host and path, and send writes the Response, giving HEAD only its headers. YouTube
 * list calls are authenticated by API key or Bearer token, paged through page tokens that carry an
 * offset, and cut down by a fields mask. Failures travel as ApiError and leave as JSON error
 * bodies; any other exception becomes 500 backendError.
 */
public class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String BIND_ADDRESS = "127.0.0.1";
    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");
    private static final Pattern THUMB_PATH = Pattern.compile("/vi/([^/]+)/([A-Za-z0-9_]+)\\.jpg");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Pattern ISO_DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");
    private static final List<String> RESOURCES =
            Arrays.asList("search", "videos", "playlistItems", "channels", "playlists");
    private static final String QUOTA_MESSAGE =
            "The request cannot be completed because you have exceeded your quota.";
    private static final String TOKEN_PREFIX = "standin:";
    private static final int SAMPLE_RATE = 8000;
    private static final int WAV_SECONDS = 2;

    private final Data data;
    private final Map<String, Video> videoIndex = new LinkedHashMap<>();
    private final ExecutorService executor;
    private HttpServer http;
    private HttpsServer https;

    /** The data file, read by Gson. */
    static class Data {
        String countryCode;
        List<String> spentKeys = new ArrayList<>();
        Map<String, Account> accounts = new LinkedHashMap<>();
        Map<String, List<String>> playlists = new LinkedHashMap<>();
        List<Video> videos = new ArrayList<>();
    }

    static class Account {
        String channelId, title;
        Map<String, String> relatedPlaylists = new LinkedHashMap<>();
        List<Map<String, String>> playlists = new ArrayList<>();
    }

    static class Video {
        String id, title, channelId, channelTitle, duration, publishedAt, categoryId;
        String defaultLanguage, defaultAudioLanguage;
        long viewCount;
        List<String> topicIds = new ArrayList<>(), regions = new ArrayList<>(), relatedIds = new ArrayList<>();
    }

    /** A YouTube API error, sent as {"error":{"code","message","errors":[{message,domain,reason}]}}. */
    static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final String domain;
        final String reason;

        ApiError(int code, String domain, String reason, String message) {
            super(message);
            this.code = code;
            this.domain = domain;
            this.reason = reason;
        }
    }

    static class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private StandInServer(Data data) {
        this.data = data;
        for (Video v : data.videos) {
            videoIndex.put(v.id, v);
        }
        this.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Starts the server on 127.0.0.1. A port of 0 picks a free one (see getHttpPort and
     * getHttpsPort); a negative port leaves that listener off (for HTTPS, keyStore and password
     * may then be null). The key store is a PKCS12 file whose key entry uses the same password.
     */
    public static StandInServer start(int httpPort, int httpsPort, File keyStore, char[] password,
                                      File dataFile) throws IOException, GeneralSecurityException {
        StandInServer server = new StandInServer(loadData(dataFile));
        try {
            if (httpPort >= 0) {
                server.http = HttpServer.create(new InetSocketAddress(BIND_ADDRESS, httpPort), 64);
                server.listen(server.http);
            }
            if (httpsPort >= 0) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keyStore)) {
                    ks.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                server.https = HttpsServer.create(new InetSocketAddress(BIND_ADDRESS, httpsPort), 64);
                server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.listen(server.https);
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    private void listen(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        executor.shutdownNow();
    }

    /** The bound HTTP port, or -1 when HTTP is off. */
    public int getHttpPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The bound HTTPS port, or -1 when HTTPS is off. */
    public int getHttpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    /** Usage: StandInServer HTTP_PORT HTTPS_PORT KEYSTORE.p12 PASSWORD DATA.json; runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: java standin.StandInServer HTTP_PORT HTTPS_PORT KEYSTORE.p12 PASSWORD DATA.json");
            System.exit(2);
        }
        final StandInServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                new File(args[2]), args[3].toCharArray(), new File(args[4]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("StandInServer ready: http " + server.getHttpPort() + ", https " + server.getHttpsPort());
        System.out.flush();
    }

    /** Reads the data file and checks that every id it refers to is a video in it. */
    static Data loadData(File file) throws IOException {
        Data d;
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            d = GSON.fromJson(r, Data.class);
        }
        Set<String> ids = new LinkedHashSet<>();
        for (Video v : d.videos) {
            check(v.id != null && VIDEO_ID.matcher(v.id).matches() && ids.add(v.id), file, "bad or repeated id " + v.id);
        }
        for (Video v : d.videos) {
            check(ids.containsAll(v.relatedIds), file, v.id + " relates to an unknown video");
        }
        for (Map.Entry<String, List<String>> e : d.playlists.entrySet()) {
            check(ids.containsAll(e.getValue()), file, "playlist " + e.getKey() + " has an unknown video");
        }
        return d;
    }

    private static void check(boolean ok, File file, String message) {
        if (!ok) {
            throw new IllegalArgumentException(file + ": " + message);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            // Only GET and HEAD are answered, and every other method gets 405 methodNotAllowed.
            // The real YouTube Data API also takes POST, PUT and DELETE for its insert, update and
            // delete calls, and none of those calls exist here.
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                send(ex, errorResponse(new ApiError(405, "global", "methodNotAllowed", "Only GET and HEAD")));
            } else {
                send(ex, route(ex));
            }
        } catch (Exception e) {
            send(ex, errorResponse(new ApiError(500, "global", "backendError", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private Response route(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        Headers headers = ex.getRequestHeaders();
        if (host.equals("www.googleapis.com") && path.startsWith("/youtube/v3/")) {
            try {
                return json(youtube(path.substring("/youtube/v3/".length()), query, headers));
            } catch (ApiError e) {
                return errorResponse(e);
            }
        } else if (host.equals("suggestqueries.google.com") && path.equals("/complete/search")) {
            return json(suggestions(query.get("q")));
        } else if (host.equals("ip-api.com") && (path.equals("/json") || path.equals("/json/"))) {
            return json(ipApi(ex.getRemoteAddress().getAddress().getHostAddress()));
        } else if (host.equals("i.ytimg.com")) {
            Matcher m = THUMB_PATH.matcher(path);
            if (m.matches() && videoIndex.containsKey(m.group(1))) {
                return new Response(200, "image/jpeg", thumbnail(m.group(1), m.group(2)));
            }
        } else if (host.equals("www.youtube.com") && path.equals("/watch")) {
            return new Response(200, "text/html; charset=UTF-8", watchPage(query.get("v")));
        } else if (host.equals("rr1.googlevideo.com") && path.equals("/videoplayback")
                && videoIndex.containsKey(query.get("id"))) {
            return media(query.get("id"), headers.getFirst("Range"));
        }
        return errorResponse(new ApiError(404, "global", "notFound", "Not Found"));
    }

    private static void send(HttpExchange ex, Response r) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", r.type);
        for (Map.Entry<String, String> e : r.headers.entrySet()) {
            h.set(e.getKey(), e.getValue());
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(r.body.length));
            ex.sendResponseHeaders(r.status, -1);
            return;
        }
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
    }

    private static Response json(JsonElement body) {
        return new Response(200, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Response errorResponse(ApiError e) {
        JsonArray errors = new JsonArray();
        errors.add(obj("message", e.getMessage(), "domain", e.domain, "reason", e.reason));
        JsonObject body = obj("error", obj("code", e.code, "message", e.getMessage(), "errors", errors));
        Response r = new Response(e.code, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        if (e.code == 401) {
            r.headers.put("WWW-Authenticate", "Bearer realm=\"https://accounts.google.com/\", error=\"invalid_token\"");
        }
        return r;
    }

    /** Builds a JSON object from name, value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                out.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                out.addProperty(name, (Number) value);
            } else if (value != null) {
                out.addProperty(name, value.toString());
            }
        }
        return out;
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                out.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return out;
    }

    private static List<String> splitList(String s) {
        List<String> out = new ArrayList<>();
        for (String item : s == null ? new String[0] : s.split(",")) {
            if (!item.trim().isEmpty()) {
                out.add(item.trim());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- YouTube Data API v3

    private JsonObject youtube(String resource, Map<String, String> q, Headers headers) throws ApiError {
        // Only these five list resources exist here, and any other name gives 404 notFound. The
        // real API has many more, such as videoCategories, subscriptions and commentThreads.
        if (!RESOURCES.contains(resource)) {
            throw new ApiError(404, "global", "notFound", "Not Found");
        }
        String key = q.get("key");
        if (key != null && data.spentKeys.contains(key)) {
            throw new ApiError(403, "youtube.quota", "quotaExceeded", QUOTA_MESSAGE);
        }
        // An OAuth token "Bearer token-EMAIL" names the account EMAIL of the data file.
        Account account = null;
        String authorization = headers.getFirst("Authorization");
        if (authorization != null) {
            String prefix = "Bearer token-";
            account = authorization.startsWith(prefix)
                    ? data.accounts.get(authorization.substring(prefix.length()).trim()) : null;
            if (account == null) {
                throw authError();
            }
        }
        boolean mine = "true".equals(q.get("mine"));
        // Here playlistItems is refused with 401 authError unless an OAuth token is sent. The real
        // API lists the items of a public playlist with an API key alone.
        if (account == null && (mine || resource.equals("playlistItems"))) {
            throw authError();
        }
        if (account == null && (key == null || key.isEmpty())) {
            throw new ApiError(403, "global", "forbidden", "The request is missing a valid API key.");
        }
        Set<String> parts = new LinkedHashSet<>(splitList(q.get("part")));
        if (parts.isEmpty()) {
            throw new ApiError(400, "global", "required", "Required parameter: part");
        }
        int max = maxResults(q.get("maxResults"));
        int offset = decodePageToken(q.get("pageToken"));
        JsonObject body;
        if (resource.equals("search")) {
            body = page("youtube#searchListResponse", search(q), offset, max, v -> searchItem(v, parts));
        } else if (resource.equals("videos")) {
            body = videos(q, parts, offset, max);
        } else if (resource.equals("playlistItems")) {
            body = playlistItems(q.get("playlistId"), parts, offset, max);
        } else if (!mine) {
            throw new ApiError(400, "youtube.parameter", "missingRequiredParameter",
                    "No filter selected. Expected one of: mine");
        } else if (resource.equals("channels")) {
            body = page("youtube#channelListResponse", Collections.singletonList(account), offset, max,
                    a -> channelItem(a, parts));
        } else {
            Account owner = account;
            body = page("youtube#playlistListResponse", account.playlists, offset, max,
                    p -> playlistItem(owner, p, parts));
        }
        String fields = q.get("fields");
        if (fields == null || fields.trim().isEmpty()) {
            return body;
        }
        return applyMask(body, parseMask(fields)).getAsJsonObject();
    }

    private static ApiError authError() {
        return new ApiError(401, "global", "authError", "Invalid Credentials");
    }

    private static int maxResults(String value) throws ApiError {
        if (value == null) {
            return 5;
        }
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= 0 && n <= 50) {
                return n;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new ApiError(400, "youtube.parameter", "invalidValue",
                "Invalid value '" + value + "'. Values must be within the range: [0, 50]");
    }

    /** Page tokens are opaque to the client; here they carry the offset of the page's first item. */
    static String encodePageToken(int offset) {
        byte[] bytes = (TOKEN_PREFIX + offset).getBytes(StandardCharsets.UTF_8);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static int decodePageToken(String token) throws ApiError {
        if (token == null || token.isEmpty()) {
            return 0;
        }
        try {
            String s = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            if (s.startsWith(TOKEN_PREFIX) && Integer.parseInt(s.substring(TOKEN_PREFIX.length())) >= 0) {
                return Integer.parseInt(s.substring(TOKEN_PREFIX.length()));
            }
        } catch (IllegalArgumentException e) {
            // reported below
        }
        throw new ApiError(400, "youtube.parameter", "invalidPageToken", "The request specifies an invalid page token.");
    }

    /** A list response holding items [offset, offset + max) of all, with page tokens and pageInfo. */
    private static <T> JsonObject page(String kind, List<T> all, int offset, int max, Function<T, JsonObject> toItem) {
        int from = Math.min(offset, all.size());
        int to = Math.min(all.size(), from + max);
        JsonArray items = new JsonArray();
        for (T t : all.subList(from, to)) {
            items.add(toItem.apply(t));
        }
        return obj("kind", kind,
                "nextPageToken", to < all.size() ? encodePageToken(to) : null,
                "prevPageToken", from > 0 ? encodePageToken(Math.max(0, from - max)) : null,
                "pageInfo", obj("totalResults", all.size(), "resultsPerPage", max),
                "items", items);
    }

    private List<Video> search(Map<String, String> q) {
        List<Video> base = data.videos;
        String related = q.get("relatedToVideoId");
        if (related != null) {
            Video v = videoIndex.get(related);
            base = new ArrayList<>();
            for (String id : v == null ? Collections.<String>emptyList() : v.relatedIds) {
                base.add(videoIndex.get(id));
            }
        }
        // Only videos are ever returned, and a type list without video gives an empty result. The
        // real search also returns channels and playlists.
        if (q.get("type") != null && !splitList(q.get("type")).contains("video")) {
            return Collections.emptyList();
        }
        String[] words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        String topicId = q.get("topicId");
        String categoryId = q.get("videoCategoryId");
        String channelId = q.get("channelId");
        List<Video> hits = new ArrayList<>();
        for (Video v : base) {
            String text = (v.title + " " + v.channelTitle).toLowerCase(Locale.ROOT);
            boolean ok = (topicId == null || v.topicIds.contains(topicId))
                    && (categoryId == null || categoryId.equals(v.categoryId))
                    && (channelId == null || channelId.equals(v.channelId));
            // A video matches only when every lowercased word of q is a substring of its title and
            // channel title joined together. Hits keep the order of the data file, whereas the
            // real search ranks its results by relevance.
            for (String w : words) {
                ok &= text.contains(w);
            }
            if (ok) {
                hits.add(v);
            }
        }
        return hits;
    }

    private static JsonObject searchItem(Video v, Set<String> parts) {
        return obj("kind", "youtube#searchResult",
                "id", obj("kind", "youtube#video", "videoId", v.id),
                "snippet", parts.contains("snippet") ? snippet(v, false) : null);
    }

    private static JsonObject snippet(Video v, boolean forVideos) {
        return obj("publishedAt", v.publishedAt, "channelId", v.channelId, "title", v.title,
                "description", v.title + " by " + v.channelTitle, "thumbnails", thumbnails(v.id),
                "channelTitle", v.channelTitle, "categoryId", forVideos ? v.categoryId : null,
                "liveBroadcastContent", "none",
                "defaultLanguage", forVideos ? v.defaultLanguage : null,
                "defaultAudioLanguage", forVideos ? v.defaultAudioLanguage : null);
    }

    private static JsonObject thumbnails(String id) {
        String base = "https://i.ytimg.com/vi/" + id + "/";
        return obj("default", obj("url", base + "default.jpg", "width", 120, "height", 90),
                "medium", obj("url", base + "mqdefault.jpg", "width", 320, "height", 180),
                "high", obj("url", base + "hqdefault.jpg", "width", 480, "height", 360));
    }

    private JsonObject videos(Map<String, String> q, Set<String> parts, int offset, int max) throws ApiError {
        List<Video> found = new ArrayList<>();
        if (q.get("id") != null) {
            // As in the real API, a lookup by id answers in one page and ignores maxResults/pageToken.
            for (String id : splitList(q.get("id"))) {
                if (videoIndex.containsKey(id)) {
                    found.add(videoIndex.get(id));
                }
            }
            return page("youtube#videoListResponse", found, 0, found.size(), v -> videoItem(v, parts));
        }
        String chart = q.get("chart");
        if (!"mostPopular".equals(chart)) {
            throw new ApiError(400, "youtube.parameter", chart == null ? "missingRequiredParameter" : "invalidChart",
                    chart == null ? "No filter selected. Expected one of: id, chart" : "Unsupported chart: " + chart);
        }
        String region = q.getOrDefault("regionCode", "US").toUpperCase(Locale.ROOT);
        String categoryId = q.get("videoCategoryId");
        for (Video v : data.videos) {
            if (v.regions.contains(region) && (categoryId == null || categoryId.equals(v.categoryId))) {
                found.add(v);
            }
        }
        found.sort((a, b) -> Long.compare(b.viewCount, a.viewCount));
        return page("youtube#videoListResponse", found, offset, max, v -> videoItem(v, parts));
    }

    private static JsonObject videoItem(Video v, Set<String> parts) {
        return obj("kind", "youtube#video", "id", v.id,
                "snippet", parts.contains("snippet") ? snippet(v, true) : null,
                "contentDetails", parts.contains("contentDetails") ? obj("duration", v.duration,
                        "dimension", "2d", "definition", "hd", "caption", "false") : null,
                "statistics", parts.contains("statistics") ? obj("viewCount", String.valueOf(v.viewCount)) : null,
                "topicDetails", parts.contains("topicDetails") ? obj("topicIds", GSON.toJsonTree(v.topicIds)) : null);
    }

    private JsonObject playlistItems(String playlistId, Set<String> parts, int offset, int max) throws ApiError {
        if (playlistId == null || playlistId.isEmpty()) {
            throw new ApiError(400, "youtube.parameter", "missingRequiredParameter",
                    "No filter selected. Expected one of: id, playlistId");
        }
        List<String> ids = data.playlists.get(playlistId);
        if (ids == null) {
            throw new ApiError(404, "youtube.playlistItem", "playlistNotFound",
                    "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            positions.add(i);
        }
        return page("youtube#playlistItemListResponse", positions, offset, max, pos -> {
            Video v = videoIndex.get(ids.get(pos));
            byte[] itemId = (playlistId + "." + pos).getBytes(StandardCharsets.UTF_8);
            return obj("kind", "youtube#playlistItem",
                    "id", Base64.getUrlEncoder().withoutPadding().encodeToString(itemId),
                    "snippet", !parts.contains("snippet") ? null : obj("title", v.title,
                            "description", v.title + " by " + v.channelTitle, "thumbnails", thumbnails(v.id),
                            "playlistId", playlistId, "position", pos,
                            "resourceId", obj("kind", "youtube#video", "videoId", v.id)),
                    "contentDetails", !parts.contains("contentDetails") ? null
                            : obj("videoId", v.id, "videoPublishedAt", v.publishedAt));
        });
    }

    private static JsonObject channelItem(Account a, Set<String> parts) {
        return obj("kind", "youtube#channel", "id", a.channelId,
                "snippet", parts.contains("snippet") ? obj("title", a.title, "description", "") : null,
                "contentDetails", parts.contains("contentDetails")
                        ? obj("relatedPlaylists", GSON.toJsonTree(a.relatedPlaylists)) : null);
    }

    private JsonObject playlistItem(Account owner, Map<String, String> p, Set<String> parts) {
        List<String> ids = data.playlists.get(p.get("id"));
        return obj("kind", "youtube#playlist", "id", p.get("id"),
                "snippet", !parts.contains("snippet") ? null
                        : obj("channelId", owner.channelId, "title", p.get("title"), "channelTitle", owner.title),
                "contentDetails", !parts.contains("contentDetails") ? null
                        : obj("itemCount", ids == null ? 0 : ids.size()));
    }

    // ---------------------------------------------------------------- partial response (fields)

    /**
     * Parses a fields mask such as "items(id/videoId, snippet/title),nextPageToken" into a tree
     * name -> sub-mask, where a null sub-mask selects the whole value. "*" matches any name.
     */
    static Map<String, Object> parseMask(String fields) throws ApiError {
        int[] pos = {0};
        Map<String, Object> mask = parseMaskList(fields, pos);
        if (pos[0] != fields.length()) {
            throw invalidMask(fields);
        }
        return mask;
    }

    /** list := item (',' item)* ; item := name ('/' name)* ['(' list ')'] ; spaces allowed around. */
    private static Map<String, Object> parseMaskList(String s, int[] pos) throws ApiError {
        Map<String, Object> out = new LinkedHashMap<>();
        do {
            List<String> path = new ArrayList<>();
            path.add(maskName(s, pos));
            while (skipTo(s, pos, '/')) {
                path.add(maskName(s, pos));
            }
            Map<String, Object> sub = null;
            if (skipTo(s, pos, '(')) {
                sub = parseMaskList(s, pos);
                if (!skipTo(s, pos, ')')) {
                    throw invalidMask(s);
                }
            }
            for (int i = path.size() - 1; i > 0; i--) {
                Map<String, Object> wrap = new LinkedHashMap<>();
                wrap.put(path.get(i), sub);
                sub = wrap;
            }
            mergeMask(out, path.get(0), sub);
        } while (skipTo(s, pos, ','));
        skipTo(s, pos, ' ');
        return out;
    }

    /** Skips spaces; if the next char is c, consumes it and returns true. */
    private static boolean skipTo(String s, int[] pos, char c) {
        while (pos[0] < s.length() && s.charAt(pos[0]) == ' ') {
            pos[0]++;
        }
        if (pos[0] < s.length() && s.charAt(pos[0]) == c) {
            pos[0]++;
            return true;
        }
        return false;
    }

    private static String maskName(String s, int[] pos) throws ApiError {
        skipTo(s, pos, ' ');
        int start = pos[0];
        while (pos[0] < s.length() && (Character.isLetterOrDigit(s.charAt(pos[0]))
                || s.charAt(pos[0]) == '_' || s.charAt(pos[0]) == '*')) {
            pos[0]++;
        }
        if (start == pos[0]) {
            throw invalidMask(s);
        }
        return s.substring(start, pos[0]);
    }

    @SuppressWarnings("unchecked")
    private static void mergeMask(Map<String, Object> into, String name, Map<String, Object> sub) {
        if (!into.containsKey(name)) {
            into.put(name, sub);
        } else if (into.get(name) == null || sub == null) {
            into.put(name, null);
        } else {
            for (Map.Entry<String, Object> e : sub.entrySet()) {
                mergeMask((Map<String, Object>) into.get(name), e.getKey(), (Map<String, Object>) e.getValue());
            }
        }
    }

    private static ApiError invalidMask(String fields) {
        return new ApiError(400, "global", "invalidParameter", "Invalid field selection " + fields);
    }

    /** Keeps only the masked parts of el (null when nothing is left); arrays mask each element. */
    @SuppressWarnings("unchecked")
    static JsonElement applyMask(JsonElement el, Map<String, Object> mask) {
        if (mask == null) {
            return el;
        }
        if (el.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : el.getAsJsonArray()) {
                JsonElement kept = applyMask(e, mask);
                if (kept != null) {
                    out.add(kept);
                }
            }
            return out;
        }
        if (!el.isJsonObject()) {
            return null;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
            String key = mask.containsKey(e.getKey()) ? e.getKey() : mask.containsKey("*") ? "*" : null;
            JsonElement kept = key == null ? null : applyMask(e.getValue(), (Map<String, Object>) mask.get(key));
            if (kept != null) {
                out.add(e.getKey(), kept);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- other services

    /** ["QUERY",[lowercased video and channel titles containing QUERY, at most 10]]. */
    private JsonArray suggestions(String query) {
        String q = query == null ? "" : query;
        String needle = q.trim().toLowerCase(Locale.ROOT);
        List<String> titles = new ArrayList<>();
        for (Video v : data.videos) {
            titles.add(v.title.toLowerCase(Locale.ROOT));
        }
        for (Video v : data.videos) {
            titles.add(v.channelTitle.toLowerCase(Locale.ROOT));
        }
        Set<String> found = new LinkedHashSet<>();
        for (String t : titles) {
            if (!needle.isEmpty() && t.contains(needle)) {
                found.add(t);
            }
        }
        JsonArray out = new JsonArray();
        out.add(q);
        out.add(GSON.toJsonTree(new ArrayList<>(found).subList(0, Math.min(10, found.size()))));
        return out;
    }

    private JsonObject ipApi(String clientIp) {
        String code = data.countryCode == null ? "US" : data.countryCode;
        // The country always comes from the data file's countryCode, or US when that is absent,
        // whatever clientIp is. Real ip-api looks the address up and also returns fields such as
        // regionName, city, lat, lon and timezone.
        return obj("status", "success", "country", new Locale("", code).getDisplayCountry(Locale.ENGLISH),
                "countryCode", code, "query", clientIp);
    }

    private static int hash(String id) {
        return id.hashCode() & 0x7fffffff;
    }

    /** A JPEG filled with one colour derived from the id, sized like the named YouTube thumbnail. */
    private static byte[] thumbnail(String id, String name) throws IOException {
        boolean medium = name.equals("mqdefault");
        // Here sddefault is drawn at 480 x 360, and any name not listed, such as maxresdefault, at
        // 120 x 90. On YouTube, sddefault is 640 x 480 and maxresdefault is 1280 x 720.
        boolean high = name.equals("hqdefault") || name.equals("sddefault");
        int w = medium ? 320 : high ? 480 : 120;
        int h = medium ? 180 : high ? 360 : 90;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((hash(id) % 360) / 360f, 0.6f, 0.8f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** An HTML page holding "var ytInitialPlayerResponse = {...};" on one line. */
    private byte[] watchPage(String id) {
        Video v = id == null ? null : videoIndex.get(id);
        JsonObject player;
        if (v == null) {
            player = obj("playabilityStatus", obj("status", "ERROR", "reason", "Video unavailable"));
        } else {
            JsonArray formats = new JsonArray();
            // Each video offers a single audio/wav format with itag 1, whose URL points back at
            // this server's videoplayback route, and its stream always lasts WAV_SECONDS whatever
            // the video's duration is. Real watch pages list MP4 and WebM formats.
            formats.add(obj("itag", 1, "mimeType", "audio/wav",
                    "url", "https://rr1.googlevideo.com/videoplayback?id=" + v.id + "&itag=1",
                    "contentLength", String.valueOf(wav(v.id).length),
                    "approxDurationMs", String.valueOf(WAV_SECONDS * 1000)));
            player = obj("playabilityStatus", obj("status", "OK"),
                    "videoDetails", obj("videoId", v.id, "title", v.title, "author", v.channelTitle,
                            "lengthSeconds", String.valueOf(durationSeconds(v.duration))),
                    "streamingData", obj("formats", formats));
        }
        String title = v == null ? "YouTube" : v.title.replace("&", "&amp;").replace("<", "&lt;") + " - YouTube";
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body>\n<script>var ytInitialPlayerResponse = " + GSON.toJson(player).replace("</", "<\\/")
                + ";</script>\n</body></html>\n";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** Seconds in an ISO 8601 duration such as PT1H3M25S. */
    static long durationSeconds(String iso) {
        Matcher m = ISO_DURATION.matcher(iso == null ? "" : iso);
        long total = 0;
        long[] unit = {86400, 3600, 60, 1};
        for (int i = 0; m.matches() && i < unit.length; i++) {
            total += m.group(i + 1) == null ? 0 : Long.parseLong(m.group(i + 1)) * unit[i];
        }
        return total;
    }

    /** A 2 s, 8000 Hz, 16-bit mono PCM WAV with a sine tone whose pitch depends on the id. */
    static byte[] wav(String id) {
        int samples = SAMPLE_RATE * WAV_SECONDS;
        double freq = 220 + (hash(id) % 25) * 20;
        byte[] out = new byte[44 + samples * 2];
        ByteBuffer b = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // 50 ms fade in and out, so the tone starts and stops without a click
            double gain = Math.min(1.0, Math.min(i, samples - 1 - i) / (SAMPLE_RATE / 20.0));
            b.putShort((short) Math.round(Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * 9000 * gain));
        }
        return out;
    }

    /** The WAV for id, honouring "Range: bytes=N-", "bytes=N-M" and "bytes=-N" (206 / 416). */
    private Response media(String id, String range) {
        byte[] all = wav(id);
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        Response r;
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            r = new Response(200, "audio/wav", all);
        } else {
            long start = m.group(1).isEmpty() ? Math.max(0, all.length - Long.parseLong(m.group(2)))
                    : Long.parseLong(m.group(1));
            long end = m.group(1).isEmpty() || m.group(2).isEmpty() ? all.length - 1
                    : Math.min(Long.parseLong(m.group(2)), all.length - 1);
            if (start >= all.length || end < start) {
                r = new Response(416, "audio/wav", new byte[0]);
                r.headers.put("Content-Range", "bytes */" + all.length);
            } else {
                r = new Response(206, "audio/wav", Arrays.copyOfRange(all, (int) start, (int) end + 1));
                r.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
            }
        }
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }
}
