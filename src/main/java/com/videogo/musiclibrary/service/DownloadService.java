/*
 * IntentService queues intents and handles them one after another on a worker thread, so downloads
 * never overlap. onHandleIntent fills in a default folder and name, decides whether the partial
 * file can be resumed, and runs download. download streams the body into the file and broadcasts
 * each new percent. The handler then sends a final 100 or -1 broadcast, depending on whether an
 * IOException escaped.
 */
package com.videogo.musiclibrary.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.videogo.musiclibrary.helper.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads "url" into "fileDir"/"fileName", one request at a time, resuming from "offset" bytes
 * of an earlier partial file. Progress goes out as local UPDATE_PROGRESS broadcasts with url,
 * progress (0..100, -1 on failure), state (true once complete), fileDir and fileName.
 */
public class DownloadService extends IntentService {

    public static final String ACTION_DOWNLOAD = "picsjoin.intent.action.DOWNLOAD";
    public static final String ACTION_UPDATE_PROGRESS = "picsjoin.intent.action.UPDATE_PROGRESS";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_DOWNLOAD.equals(intent.getAction())) {
            return;
        }
        String url = intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        String fileDir = intent.getStringExtra("fileDir");
        if (fileDir == null) {
            File dir = getExternalFilesDir(null);
            // Falls back to internal storage when external storage is not available.
            fileDir = (dir != null ? dir : getFilesDir()).getAbsolutePath();
        }
        String fileName = intent.getStringExtra("fileName");
        if (fileName == null) {
            // Without a given name the file is named by the URL's hash, so the same URL always
            // maps to the same file.
            fileName = HashUtil.md5(url);
        }
        File file = new File(fileDir, fileName);
        long offset = intent.getLongExtra("offset", 0);
        // The offset is trusted only if it matches the file on disk. For example, offset 5000 with
        // a 4000-byte file restarts from 0 and overwrites the file.
        if (offset != file.length()) {
            offset = 0;
        }
        try {
            download(url, file, offset, fileDir, fileName);
            // Reached only after download returned without an IOException.
            send(url, 100, true, fileDir, fileName);
        } catch (IOException e) {
            send(url, -1, false, fileDir, fileName);
        }
    }

    private void download(String url, File file, long offset, String fileDir, String fileName) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (offset > 0) {
            // For example, offset 5000 asks for bytes=5000- , which is the rest of the file.
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // A server that ignores the range sends the whole file again.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            // Counts the bytes already on disk only when appending, so progress reflects the whole
            // file.
            long done = append ? offset : 0;
            // For example, offset 5000 plus a 15000-byte remainder gives 20000, and after 5000
            // more bytes progress is 50. An unknown length of -1 makes total smaller than done, so
            // progress stays at 99.
            long total = done + conn.getContentLength();
            int lastProgress = -1;
            // Appends for a 206 response; otherwise truncates the file and writes from the start.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > done ? (int) (done * 100 / total) : 99;
                    // At most one broadcast per percent change.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        send(url, progress, false, fileDir, fileName);
                    }
                }
            }
            // The size check applies only when the server sent a length.
            if (conn.getContentLength() >= 0 && done != total) {
                throw new IOException("Incomplete download of " + url);
            }
        } finally {
            conn.disconnect();
        }
    }

    private void send(String url, int progress, boolean state, String fileDir, String fileName) {
        Intent update = new Intent(ACTION_UPDATE_PROGRESS);
        update.putExtra("url", url);
        update.putExtra("progress", progress);
        update.putExtra("state", state);
        update.putExtra("fileDir", fileDir);
        update.putExtra("fileName", fileName);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(update);
    }
}
