/*
 * Stand-in for the in-house ad server that com.calrorel.sdk calls (DataCollectionUtil's
 * https://ads-server.example URLs), run on 127.0.0.1 as plain http; the JVM's proxy settings lead
 * the SDK here (for https, through a tunnel that ends TLS).
 * It answers each ad request with one ad of the format asked for, built from the request: an HTML
 * page for banners and static fullscreen ads (formats 1, 2), a VAST 3.0 video with its end screen
 * for fullscreen and rewarded video (3, 5), and no fill for any other format. It serves the ad's
 * media, landing page and trackers itself, and keeps each request it gets as
 * "METHOD path?query body". The media are placeholders: a one-pixel PNG, and a video file with no
 * frames (nothing here plays video).
 */
package com.calrorel.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer implements AutoCloseable {
    private static final byte[] IMAGE = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQ63gKAAJTAYzS8q3uAAAAAElFTkSuQmCC");
    /** An MP4 file-type box and nothing else. */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    private static final String[] VIDEO_EVENTS = {"impression", "ae_impression", "click", "ae_click"};

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts the server on a free port of 127.0.0.1. */
    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address of one of this server's pages. */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** The requests received so far, oldest first. */
    public List<String> requests() {
        return Collections.unmodifiableList(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String body = bytes.toString("UTF-8");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);

        byte[] answer = null;
        String type = "text/html";
        if (path.startsWith("/air-ads-server/api/ads/")) {
            try {
                answer = ad("POST".equals(exchange.getRequestMethod()) ? fields(new JSONObject(body)) : fields(query));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            type = "application/json";
        } else if (path.startsWith("/media/")) {
            answer = path.endsWith(".png") ? IMAGE : VIDEO;
            type = path.endsWith(".png") ? "image/png" : "video/mp4";
        } else if (path.equals("/landing")) {
            answer = "<html><body>The advertised app</body></html>".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/t/")) {
            answer = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (answer == null || answer.length == 0) {
            exchange.sendResponseHeaders(answer == null ? 404 : 204, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    /** One ad of the asked format, or nothing (no fill) for a format this server has no ad of. */
    private byte[] ad(Map<String, String> request) throws JSONException {
        int format = Integer.parseInt(request.get("formatType"));
        int sourceType = Integer.parseInt(request.get("sourceType"));
        String content;
        if (format == 1 || format == 2) {
            content = page("/media/ad.png");
        } else if (format == 3 || format == 5) {
            content = vast(sourceType == 2);
        } else {
            return new byte[0];
        }
        return new JSONObject().put("adFormat", format).put("sourceType", sourceType)
                .put("orientation", "landscape".equals(request.get("orientation")) ? 0 : 1)
                .put("content", content).put("targetUrl", url("/landing"))
                .put("impressionTrackingUrl", new JSONArray().put(url("/t/impression")))
                .put("clickTrackingUrl", new JSONArray().put(url("/t/click")))
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    /** An ad page showing the image. */
    private String page(String image) {
        return "<html><body style=\"margin:0\"><div style=\"width:100%;height:100%;background:url('" + url(image)
                + "') center/cover\"></div></body></html>";
    }

    /**
     * A VAST 3.0 video ad. Its end screen is the linear's icon for cross promo, and a companion in a
     * second creative for self supply, where the SDK looks for each.
     */
    private String vast(boolean selfSupply) {
        String endScreen = "<StaticResource creativeType=\"text/html\"><![CDATA[" + page("/media/end.png") + "]]></StaticResource>";
        StringBuilder tracking = new StringBuilder();
        for (String event : VIDEO_EVENTS) {
            tracking.append("<Tracking event=\"").append(event).append("\">").append(url("/t/" + event)).append("</Tracking>");
        }
        return "<VAST version=\"3.0\"><Ad id=\"ad-1\"><InLine><AdSystem>adserver</AdSystem><AdTitle>ad</AdTitle>"
                + "<Impression id=\"i1\">" + url("/t/vast_impression") + "</Impression><Creatives>"
                + "<Creative id=\"c1\" sequence=\"1\"><Linear><Duration>00:00:15</Duration><TrackingEvents>" + tracking + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + url("/landing") + "</ClickThrough><ClickTracking>" + url("/t/video_click") + "</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\">" + url("/media/video.mp4") + "</MediaFile></MediaFiles>"
                + (selfSupply ? "" : "<Icons><Icon>" + endScreen + "</Icon></Icons>") + "</Linear></Creative>"
                + (selfSupply ? "<Creative id=\"c2\" sequence=\"2\"><CompanionAds><Companion width=\"320\" height=\"480\">" + endScreen
                + "<CompanionClickThrough>" + url("/landing") + "</CompanionClickThrough></Companion></CompanionAds></Creative>" : "")
                + "</Creatives></InLine></Ad></VAST>";
    }

    /** The fields of a self-supply request's JSON body. */
    private static Map<String, String> fields(JSONObject body) {
        Map<String, String> fields = new HashMap<>();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, body.optString(key));
        }
        return fields;
    }

    /** The parameters of a cross-promo request's query. */
    private static Map<String, String> fields(String query) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(URLDecoder.decode(field[0], "UTF-8"), field.length == 1 ? "" : URLDecoder.decode(field[1], "UTF-8"));
        }
        return fields;
    }
}
