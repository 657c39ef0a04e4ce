// Stand-in for the ad server of the com.mineto SDK, which can't be had: it answers the strategy
// fetch (/infos), the ad requests (/service), click redirects, stat urls and creative images.
// It runs on 127.0.0.1 as this JVM's HTTP and HTTPS proxy (the http(s).proxyHost/proxyPort
// settings point the SDK's hosts at it); HTTPS ends here, under a self-signed certificate for
// the SDK's hosts that start() makes this JVM trust. Bodies are encrypted with the SDK's AesUtil.
package com.mineto.server;

import com.mineto.api.request.AdSlotInfo;
import com.mineto.util.AesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class MinetoAdServer implements Closeable {
    public static final String ADVERTISED_APP = "com.example.advertised";
    private static final String TRACKER = "https://flow.adtracker.example";
    private static final String IMAGES = "https://api.adplatform.example/img/";
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final List<String> requests = new ArrayList<>();
    private ServerSocket server;
    private SSLSocketFactory clientSockets;
    private static SSLContext tls;
    private int requestLimit = 60;
    private int limitWindowSeconds = 3600;
    private int countdownSeconds = 0;

    /** The strategy's request limit: count ad requests per window. */
    public void setRequestLimit(int count, int windowSeconds) {
        requestLimit = count;
        limitWindowSeconds = windowSeconds;
    }

    public void setCountdownSeconds(int seconds) {
        countdownSeconds = seconds;
    }

    public void start() throws Exception {
        clientSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        String port = String.valueOf(server.getLocalPort());
        String[] values = {"127.0.0.1", port, "127.0.0.1", port};
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            System.setProperty(PROXY_KEYS[i], values[i]);
        }
        Thread acceptor = new Thread(this::acceptLoop, "mineto-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** A key and self-signed certificate for the SDK's hosts, made once per JVM; trusted by its client side. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls != null) {
            return tls;
        }
        File dir = Files.createTempDirectory("mineto-server").toFile();
        File keys = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=adplatform.example",
                "-ext", "SAN=dns:*.adplatform.example,dns:*.adtracker.example", "-keystore", keys.getPath(),
                "-storetype", "PKCS12", "-storepass", "stub-pass", "-keypass", "stub-pass")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "stub-pass".toCharArray());
        }
        keys.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "stub-pass".toCharArray());
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("server", store.getCertificate("server"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    @Override
    public void close() throws IOException {
        for (String key : PROXY_KEYS) {
            System.clearProperty(key);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSockets);
        server.close();
    }

    /** "METHOD https://host/path?query" of every request so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = plain.getInputStream();
            String[] line = readLine(in).split(" ");
            String body = readHeadersAndBody(in);
            if ("CONNECT".equals(line[0])) {
                OutputStream out = plain.getOutputStream();
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = line[1].split(":")[0];
                try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, 443, false)) {
                    secure.setUseClientMode(false);
                    InputStream sin = secure.getInputStream();
                    String[] request = readLine(sin).split(" ");
                    String secureBody = readHeadersAndBody(sin);
                    // One request is answered per tunnel and the socket then closes, as the
                    // reply's Connection: close header tells the client; HTTP/1.1 servers normally
                    // keep a connection open for more requests.
                    respond(secure.getOutputStream(), request[0], "https://" + host + request[1], secureBody);
                }
            } else {
                respond(plain.getOutputStream(), line[0], line[1], body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void respond(OutputStream out, String method, String url, String body) throws Exception {
        synchronized (this) {
            requests.add(method + " " + url);
        }
        URI uri = new URI(url);
        String path = uri.getPath();
        if (path.equals("/infos")) {
            send(out, 200, "", "text/plain", AesUtil.encrypt(strategy().toString()).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/service")) {
            JSONObject request = new JSONObject(AesUtil.decrypt(formValue(body, "param")));
            send(out, 200, "", "text/plain", AesUtil.encrypt(ads(request).toString()).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/click")) {
            send(out, 302, "Location: " + TRACKER + "/hop?" + uri.getRawQuery() + "\r\n", "text/plain", new byte[0]);
        } else if (path.equals("/hop")) {
            send(out, 302, "Location: market://details?id=" + ADVERTISED_APP + "\r\n", "text/plain", new byte[0]);
        } else if (path.startsWith("/img/")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            send(out, 200, "", "image/png", png.toByteArray());
        } else if (path.startsWith("/stat/")) {
            send(out, 204, "", "text/plain", new byte[0]);
        } else {
            send(out, 404, "", "text/plain", new byte[0]);
        }
    }

    private JSONObject strategy() throws JSONException {
        return new JSONObject()
                .put("status", new JSONObject().put("code", 200))
                .put("infos", new JSONObject().put("time", String.valueOf(System.currentTimeMillis()))
                        .put("usa", 1).put("usb", requestLimit).put("usc", limitWindowSeconds))
                .put("cfg_prog", new JSONObject().put("countdown", countdownSeconds))
                .put("cfg_service", new JSONObject().put("cde", 1).put("cdc", 5).put("cdd", 5));
    }

    /** As many ads as the slot asks for: HTML ads for type 1, native ads for type 2. */
    private JSONObject ads(JSONObject request) throws JSONException {
        JSONObject info = request.getJSONObject("info");
        String tag = request.getJSONObject("app").getString("tagid");
        JSONArray ads = new JSONArray();
        for (int i = 0; i < info.getInt("n"); i++) {
            String id = tag + "-" + i;
            JSONObject creative = new JSONObject().put("adid", id).put("appid", ADVERTISED_APP)
                    .put("clickUrl", TRACKER + "/click?ad=" + id);
            JSONArray shown = new JSONArray().put(TRACKER + "/stat/impression?ad=" + id);
            JSONArray clicked = new JSONArray().put(TRACKER + "/stat/click?ad=" + id);
            if (info.getInt("type") == AdSlotInfo.TYPE_NATIVE) {
                creative.put("title", "Ad " + id).put("desc", "An app").put("cta", "INSTALL")
                        .put("iconurl", IMAGES + id + "-icon.png").put("creative", IMAGES + id + ".png")
                        .put("w", 1200).put("h", 628).put("storeRate", "4.5")
                        .put("impTrackerUrls", shown).put("clickTrackerUrls", clicked);
            } else {
                creative.put("w", info.getInt("w")).put("h", info.getInt("h"))
                        .put("html", "<html><body><a href=\"" + TRACKER + "/landing\">Ad " + id + "</a></body></html>")
                        .put("impStatUrls", shown).put("clickStatUrls", clicked);
            }
            JSONObject ctrl = new JSONObject().put("route", 1).put("cacheTime", 30).put("preload", 0)
                    .put("showPrivicy", 1).put("rotation", 0);
            ads.put(new JSONObject().put("creative", creative).put("ctrl", ctrl));
        }
        JSONObject privacy = new JSONObject().put("posX", 2).put("posY", 2).put("w", 16).put("h", 16)
                .put("choiceUrl", IMAGES + "adchoices.png").put("clickUrl", TRACKER + "/adchoices")
                .put("reportUrl", TRACKER + "/stat/adchoices");
        JSONObject data = new JSONObject().put("ads", ads).put("statistics", new JSONObject()).put("privacy", privacy);
        return new JSONObject().put("status", new JSONObject().put("code", 200)).put("data", data.toString());
    }

    private static String formValue(String form, String key) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void send(OutputStream out, int code, String headers, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + " Stub\r\n" + headers + "Content-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** Reads the headers, then as many body bytes as Content-Length says. */
    private static String readHeadersAndBody(InputStream in) throws IOException {
        int length = 0;
        // Only Content-Length is honoured, so a chunked request body reads as empty, where an HTTP
        // server would decode it.
        for (String header; !(header = readLine(in)).isEmpty(); ) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        return new String(body, StandardCharsets.UTF_8);
    }
}
