// Stand-in for the remote materials server, which can't be had. It serves the music list
// (VGRemoteDataSource's getGroupAudio answer) built from the files of one folder, and the files
// themselves with byte ranges, on 127.0.0.1 only. It also serves the GIF list (LVGifLibrary's
// getGifStickersList answer) from the folder's gif/<group>/*.gif, and the sticker store's list
// (MaterialParser's material_all answer) from sticker/<group>/<content>/, whose *.data files it
// zips on request of <content>.zip. Whoever starts it points the app's "host"
// setting (preferences "materials_server") at baseUrl(). Lengths come from Debian's ffprobe.
package com.videogo.musiclibrary.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaterialServer {

    private static final String LIST_PATH = "/Material_library/public/V1/SuperVideo/getGroupAudio";
    private static final String FILES_PATH = "/files/";
    private static final String GIF_LIST_PATH = "/store/public/material/stickers/getGifStickersList";
    private static final String STICKER_LIST_PATH = "/material_src/public/material_all";

    private final File folder;
    private HttpServer server;

    public MaterialServer(File folder) {
        this.folder = folder;
    }

    /** Starts on a free port of 127.0.0.1 and gives the base address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(LIST_PATH, exchange -> {
            try (HttpExchange e = exchange) {
                byte[] body = new Gson().toJson(list()).getBytes(StandardCharsets.UTF_8);
                e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                e.sendResponseHeaders(200, body.length);
                e.getResponseBody().write(body);
            }
        });
        server.createContext(FILES_PATH, exchange -> {
            try (HttpExchange e = exchange) {
                sendFile(e);
            }
        });
        server.createContext(GIF_LIST_PATH, exchange -> {
            try (HttpExchange e = exchange) {
                sendJson(e, gifList());
            }
        });
        server.createContext(STICKER_LIST_PATH, exchange -> {
            try (HttpExchange e = exchange) {
                sendJson(e, stickerList());
            }
        });
        for (String tree : new String[]{"/gif/", "/sticker/"}) {
            server.createContext(tree, exchange -> {
                try (HttpExchange e = exchange) {
                    sendTree(e);
                }
            });
        }
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> list() throws IOException {
        File[] files = folder.listFiles(File::isFile);
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        List<Object> conf = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            Map<String, Object> material = new LinkedHashMap<>();
            material.put("id", i + 1);
            material.put("name", name);
            material.put("artist", "");
            material.put("data_url", baseUrl() + FILES_PATH + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
            material.put("time", String.valueOf(seconds(files[i])));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("uniqid", name);
            entry.put("sort_num", i);
            entry.put("material", material);
            conf.add(entry);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 1);
        result.put("data", Collections.singletonList(Collections.singletonMap("conf", conf)));
        return result;
    }

    private void sendFile(HttpExchange e) throws IOException {
        String name = URLDecoder.decode(e.getRequestURI().getRawPath().substring(FILES_PATH.length()), "UTF-8");
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            e.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        long offset = 0;
        String range = e.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            offset = Long.parseLong(range.substring(6, range.length() - 1));
            if (offset >= length) {
                e.getResponseHeaders().set("Content-Range", "bytes */" + length);
                e.sendResponseHeaders(416, -1);
                return;
            }
            e.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
        }
        e.getResponseHeaders().set("Content-Type", "audio/mpeg");
        e.sendResponseHeaders(offset > 0 ? 206 : 200, length - offset);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = e.getResponseBody()) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** The whole seconds ffprobe reads from the file; 0 when it can't. */
    private static long seconds(File file) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                String line = r.readLine();
                return p.waitFor() == 0 && line != null ? Math.round(Double.parseDouble(line.trim())) : 0;
            }
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return 0;
        }
    }

    private static void sendJson(HttpExchange e, Object answer) throws IOException {
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        e.sendResponseHeaders(200, body.length);
        e.getResponseBody().write(body);
    }

    private static File[] sorted(File dir, java.io.FileFilter filter) {
        File[] files = dir.listFiles(filter);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private String url(File file) throws IOException {
        String path = file.getCanonicalPath().substring(folder.getCanonicalPath().length()).replace(File.separatorChar, '/');
        StringBuilder url = new StringBuilder(baseUrl());
        for (String part : path.substring(1).split("/")) {
            url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        return url.toString();
    }

    private Map<String, Object> gifList() throws IOException {
        List<Object> gifs = new ArrayList<>();
        File[] groups = sorted(new File(folder, "gif"), File::isDirectory);
        for (int g = 0; g < groups.length; g++) {
            for (File gif : sorted(groups[g], f -> f.getName().endsWith(".gif"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uuid", groups[g].getName() + "/" + gif.getName());
                item.put("valid", "1");
                item.put("name", gif.getName());
                item.put("url", url(gif));
                item.put("icon_url", url(gif));
                item.put("group", groups[g].getName());
                item.put("group_sort", String.valueOf(g));
                item.put("addtime", String.valueOf(gifs.size()));
                item.put("image_url", url(gif));
                gifs.add(item);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 1);
        result.put("gif_stickers_data", gifs);
        return result;
    }

    private Map<String, Object> stickerList() throws IOException {
        List<Object> rows = new ArrayList<>();
        File[] groups = sorted(new File(folder, "sticker"), File::isDirectory);
        for (int g = 0; g < groups.length; g++) {
            for (File content : sorted(groups[g], File::isDirectory)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("group_id", g + 1);
                row.put("group_unique_name", groups[g].getName());
                row.put("group_name", groups[g].getName());
                row.put("group_order", g);
                row.put("content_id", rows.size() + 1);
                row.put("content_name", content.getName());
                row.put("unique_name_s", content.getName());
                row.put("content_icon", url(new File(content, "icon.png")));
                row.put("content_zip", url(new File(groups[g], content.getName() + ".zip")));
                row.put("fun_name", "sticker");
                row.put("content_backup_1", String.valueOf(sorted(content, f -> f.getName().endsWith(".data")).length));
                row.put("content_backup_4", content.getName());
                row.put("content_order", rows.size());
                rows.add(row);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", "1");
        result.put("data", rows);
        return result;
    }

    /** A file under the folder, or <dir>.zip: the *.data files of <dir>, zipped. */
    private void sendTree(HttpExchange e) throws IOException {
        String path = URLDecoder.decode(e.getRequestURI().getRawPath(), "UTF-8");
        File file = new File(folder, path).getCanonicalFile();
        File dir = new File(folder, path.replaceFirst("\\.zip$", "")).getCanonicalFile();
        if (!file.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            e.sendResponseHeaders(404, -1);
            return;
        }
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        if (file.isFile()) {
            java.nio.file.Files.copy(file.toPath(), body);
        } else if (path.endsWith(".zip") && dir.isDirectory()) {
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(body)) {
                for (File data : sorted(dir, f -> f.getName().endsWith(".data"))) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(data.getName()));
                    java.nio.file.Files.copy(data.toPath(), zip);
                    zip.closeEntry();
                }
            }
        } else {
            e.sendResponseHeaders(404, -1);
            return;
        }
        e.sendResponseHeaders(200, body.size());
        body.writeTo(e.getResponseBody());
    }
}
