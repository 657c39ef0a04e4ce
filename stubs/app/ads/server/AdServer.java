// Stand-in for the ad strategy and statistics server (an ad service, not rebuilt): a small HTTP
// server on 127.0.0.1 that tests start on the port of the manifest's server settings. It speaks the
// app's protocol: /strategy checks the key pair and signature of a StrategyPostBody and answers the
// strategies stored for the requested ids; /config names the upload address and key; /upload
// decodes PostUploader bodies and keeps the statistics lines it received.
package app.ads.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.DeviceUtils;
import app.ads.GzipUtil;
import app.ads.KeyDeriver;
import app.ads.XorCipher;

public class AdServer {

    private final HttpServer server;
    private final int port;
    private final String publicKey;
    private final String secretKey;
    private final String uploadKey;
    private final Map<String, JSONObject> strategies = new ConcurrentHashMap<>();
    private final List<String> lines = new CopyOnWriteArrayList<>();

    public AdServer(int port, String publicKey, String secretKey, String uploadKey) throws IOException {
        this.port = port;
        this.publicKey = publicKey;
        this.secretKey = secretKey;
        this.uploadKey = uploadKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/strategy", this::strategy);
        server.createContext("/config", this::config);
        server.createContext("/upload", this::upload);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void putStrategy(int id, JSONObject strategy) {
        strategies.put(String.valueOf(id), strategy);
    }

    /**
     * The statistics lines received so far, in order.
     */
    public List<String> getLines() {
        return new ArrayList<>(lines);
    }

    private void strategy(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = parseForm(new String(readBody(exchange), "UTF-8"));
            String key = KeyDeriver.deriveKey(secretKey);
            String request = XorCipher.decrypt(GzipUtil.decompress(form.get("data").getBytes("ISO-8859-1")), key);
            if (!publicKey.equals(form.get("pkey")) || request == null
                    || !DeviceUtils.md5(key + request + key).equals(form.get("sign"))) {
                respond(exchange, status(403, 0).toString());
                return;
            }
            JSONObject body = new JSONObject();
            for (String id : new JSONObject(request).getJSONObject("phead").getString("xd").split(",")) {
                if (strategies.containsKey(id)) {
                    body.put("service_" + id, strategies.get(id));
                }
            }
            JSONObject reply = status(200, 2);
            reply.put("body", GzipUtil.compress(XorCipher.encrypt(body.toString(), key).getBytes("UTF-8")));
            respond(exchange, reply.toString());
        } catch (Exception e) {
            respond(exchange, status(400, 0).toString());
        }
    }

    private void config(HttpExchange exchange) throws IOException {
        try {
            JSONObject config = new JSONObject();
            config.put("upload_host", "http://127.0.0.1:" + port);
            config.put("upload_path", "/upload");
            config.put("encrypt_key", uploadKey);
            respond(exchange, config.toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] gzipped = new String(readBody(exchange), "UTF-8").getBytes("ISO-8859-1");
        String body = URLDecoder.decode(XorCipher.decrypt(GzipUtil.decompress(gzipped), uploadKey), "UTF-8");
        for (String record : body.split("\r\n")) {
            for (String line : record.split("\002")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        }
        respond(exchange, "ok");
    }

    private static JSONObject status(int code, int compression) {
        try {
            JSONObject status = new JSONObject();
            status.put("resp_code", code);
            status.put("req_id", System.currentTimeMillis());
            status.put("z", compression);
            return new JSONObject().put("res_status", status);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String query) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
