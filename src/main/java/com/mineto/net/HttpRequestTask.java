/*
 * Performs one HTTP GET or POST and hands the response body to a ResponseListener. Callers
 * configure it through the setters, then executeAsync queues it on ThreadUtil. doWork opens the
 * connection, throws for status codes outside 200 to 399, and reads the body as UTF-8 text or into
 * a file. onError forwards failures to the listener, and onFinish closes the streams and
 * disconnects. The runOnMainThread flag decides whether the listener runs on the worker thread or
 * is posted through ThreadUtil.post.
 */
package com.mineto.net;

import android.net.Uri;

import com.mineto.task.Task2;
import com.mineto.task.ThreadUtil;
import com.mineto.util.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpRequestTask extends Task2 {
    private ParamsProvider params;
    private HttpMethod method;
    private String url;
    private File targetFile; //是否是一个文件，如果是文件的话，就下载该文件

    /**
     * Form-encoded POST body built by buildQueryString; it stays null for GET and is then logged
     * as "null".
     */
    private String queryString;
    private HttpURLConnection connection;

    /**
     * Both timeouts default to 5000 ms and can be changed through the setters before the task
     * runs.
     */
    private int connectTimeout = 5 * 1000;
    private int readTimeout = 5 * 1000;
    /**
     * Defaults to the JVM's http.agent system property, which can be null.
     */
    private String userAgent = System.getProperty("http.agent");

    private InputStream inputStream;
    private BufferedReader reader;
    /**
     * Kept in a field so onError can report it; it stays 0 when the failure comes before any
     * response code was read.
     */
    private int responseCode;
    private ResponseListener listener;
    private boolean runOnMainThread;
    private FileOutputStream fileStream;

    public HttpRequestTask(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    @Override
    protected void doWork() throws IOException {
        openConnection();
        responseCode = connection.getResponseCode();

        // An error code such as 404 or 500 becomes a thrown IllegalStateException instead of a
        // body read, while any code from 200 to 399 is treated as success.
        if ((responseCode < 200 || responseCode >= 400)) {
            throw new IllegalStateException("scCode must (mSC >= 200 && mSC < 400) current sc=" + responseCode);
        }

        String content = null;

        if (targetFile != null) {
            File tmpFile = new File(targetFile.getParent(), String.format("%d_%s", System.currentTimeMillis(), targetFile.getName()));
            fileStream = new FileOutputStream(tmpFile);
            int length;
            byte[] buffer = new byte[1024];
            inputStream = connection.getInputStream();
            connection.getInputStream();
            while ((length = inputStream.read(buffer)) != -1) {
                fileStream.write(buffer, 0, length);
            }
            fileStream.flush();
            content = targetFile.getAbsolutePath();
            tmpFile.renameTo(targetFile);
        } else {
            inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators, so a body "a\nb" is delivered as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            content = builder.toString();
        }

        if (listener != null) {
            if (runOnMainThread) {
                // A final copy lets the posted runnable use the content after doWork has returned.
                final String finalContent = content;
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(responseCode, finalContent);
                    }
                });
            } else {
                listener.onSuccess(responseCode, content);
            }
        }

    }

    public interface ResponseListener {
        void onSuccess(int statusCode, String content);

        void onError(int statusCode, Throwable throwable);
    }

    public HttpRequestTask setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequestTask setListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public HttpRequestTask setParams(ParamsProvider params) {
        this.params = params;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * Must run after setDoOutput(true) and before getResponseCode, because reading the response
     * code sends the request.
     */
    private void writeBody() throws IOException {
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(queryString.getBytes("UTF-8"));
        outputStream.close();
    }

    /**
     * Entries follow the map's iteration order, and values pass through String.valueOf, so a null
     * value becomes "null". For example, a=1 and b="x y" give "a=1&b=x%20y".
     */
    private void buildQueryString() {
        if (params == null) {
            return;
        }
        Uri.Builder builder = new Uri.Builder();
        Set<Map.Entry<String, Object>> params = this.params.getParams().entrySet();
        for (Map.Entry<String, Object> entry : params) {
            String key = entry.getKey();
            Object value = entry.getValue();
            builder.appendQueryParameter(key, String.valueOf(value));
        }
        queryString = builder.build().getEncodedQuery();
    }

    private void openConnection() throws IOException {
        String url = this.url;
        // Non-POST requests carry the params in the URL query
        if (params != null && HttpMethod.POST != method) {
            Uri.Builder builder = Uri.parse(this.url).buildUpon();
            Set<Map.Entry<String, Object>> params = this.params.getParams().entrySet();
            for (Map.Entry<String, Object> entry : params) {
                String key = entry.getKey();
                Object value = entry.getValue();
                builder.appendQueryParameter(key, String.valueOf(value));
            }
            url = builder.toString();
        }

        // The connection is configured before anything is sent: caches off, the timeouts from the
        // fields, and fixed headers.
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.name());
        connection.setUseCaches(false);
        connection.setConnectTimeout(this.connectTimeout);
        connection.setReadTimeout(this.readTimeout);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("User-Agent", userAgent); //设置UserAgent
        // The form Content-Type header is set on every request, GET included.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // For POST the params travel in the body instead of the URL. They are written here, so the
        // body is sent before doWork reads the response code.
        if (method == HttpMethod.POST) {
            connection.setDoOutput(true);
            connection.setDoInput(true);

            buildQueryString();
            if (queryString != null) {
                writeBody();
            }
        }
        Logger.logInfo("[url] : " + url);
        Logger.logInfo("[data] : " + String.valueOf(queryString));
    }

    public enum HttpMethod {
        GET("GET"), POST("POST");

        private String value;

        HttpMethod(String value) {
            this.value = value;
        }
    }

    @Override
    protected void onError(Throwable e) {
        // runOnMainThread decides whether the listener hears the failure on the worker thread or
        // through ThreadUtil.post. The last response code is passed with it, or 0 if none was
        // read.
        if (this.listener != null) {
            if (runOnMainThread) {
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(responseCode, e);
                    }
                });
            } else {
                this.listener.onError(responseCode, e);
            }

        }
    }

    /**
     * The flag is set before queueing because doWork and onError read it on the worker thread.
     */
    public void executeAsync(boolean runOnMainThread) {
        this.runOnMainThread = runOnMainThread;
        ThreadUtil.execute(this);
    }

    public HttpRequestTask setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * closeQuietly skips null streams, so cleanup works whichever read branch ran, or when
     * openConnection failed early. connection is null only if no connection was opened.
     */
    @Override
    protected void onFinish() {
        closeQuietly(fileStream);
        closeQuietly(reader);
        closeQuietly(inputStream);

        if (connection != null) {
            connection.disconnect();
        }
    }

}
