/*
 * Performs one HTTP GET or POST with HttpURLConnection and hands the response body, or a failure,
 * to a ResponseListener. RequestTask.run drives it. perform opens the connection, checks the
 * status and reads the body; onError reports any throwable; onFinish always closes the streams and
 * disconnects. setParams and setListener must be called before setAsync, which stores the callback
 * mode and then runs the whole request on the calling thread.
 */
package app.ads;

import android.net.Uri;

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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Http 封装
 */
public class HttpRequest extends RequestTask {

    public enum HttpMethod {
        GET("GET"), POST("POST");
        private String value;

        HttpMethod(String value) {
            this.value = value;
        }
    }

    private HttpMethod method;
    private String url;
    private ParamsSource params;
    private ResponseListener listener;
    private HttpURLConnection connection;
    private FileOutputStream fileStream;
    private InputStream inputStream;
    private BufferedReader reader;
    private File cacheFile;
    /**
     * When true, listener callbacks are posted to the main thread; the request itself still runs
     * on whichever thread called setAsync.
     */
    private boolean async;
    /**
     * Stays 0 until a status is read, so failures before that report 0 to onFailure.
     */
    private int responseCode;

    /**
     * Timeouts in milliseconds: 60 seconds to connect and 180 seconds to read.
     */
    private int connectTimeout = 60000;
    private int readTimeout = 3 * 60000;

    /**
     * Form-encoded parameters, built only for POST; for GET it stays null, and the debug log
     * prints null.
     */
    private String queryString;

    private String userAgent = System.getProperty("http.agent");

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public HttpRequest setParams(ParamsSource params) {
        this.params = params;
        return this;
    }

    public HttpRequest setListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public void setAsync(boolean async) {
        this.async = async;
        // Runs this task synchronously through executeOn(false, ...), so this call blocks until
        // the request and its callbacks finish.
        AsyncExecutor.executeOn(false, this);
    }

    @Override
    protected void perform() throws IOException {
        openConnection2();


        this.responseCode = connection.getResponseCode();

        // Only statuses 200 through 399 count as success; a 404 throws here, and RequestTask then
        // routes it to onError with responseCode 404.
        if (!(this.responseCode >= 200 && this.responseCode < 400)) {
            throw new IllegalStateException(
                    "scCode must (mSC >= 200 && mSC < 400) current sc=" + this.responseCode);
        }

        String data = null;


        if (this.cacheFile != null) {

            // Downloads to a sibling file prefixed with the current time in milliseconds and an
            // underscore, then renames it onto cacheFile, so a partial download is not left at the
            // cacheFile path; the listener receives the file's absolute path instead of the body.
            File tmp = new File(cacheFile.getParent(),
                    String.format("%d_%s", System.currentTimeMillis(), cacheFile
                            .getName()));

            this.fileStream = new FileOutputStream(tmp);
            this.inputStream = this.connection.getInputStream();
            this.connection.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = this.inputStream.read(buffer)) != -1) {
                this.fileStream.write(buffer, 0, read);
            }
            this.fileStream.flush();
            data = this.cacheFile.getAbsolutePath();

            tmp.renameTo(cacheFile);
        } else {

            this.inputStream = this.connection.getInputStream();
            this.reader = new BufferedReader(new InputStreamReader(
                    this.inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so a body of a, newline, b is delivered as ab.
            while ((line = this.reader.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
        }


        if (this.listener != null) {
            if (this.async) {
                final String text = data;
                AsyncExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequest.this.listener.onSuccess(responseCode, text);
                    }
                });
            } else {
                this.listener.onSuccess(this.responseCode, data);
            }

        }

        if (Logger.isEnabled()) {
            Logger.debug(
                    "HttpUtil",
                    String.format("url:%s:%s\ndata:", this.url, this.queryString)
                            + data);
        }
    }


    private void writeBody() throws IOException {
        OutputStream outputStream = this.connection.getOutputStream();
        outputStream.write(queryString.getBytes("UTF-8"));
        outputStream.close();
    }

    private void buildQuery() {
        if (params == null) {
            return;
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        queryString = builder.build().getEncodedQuery();
    }

    private void openConnection2() throws IOException {

        String urlString = this.url;
        // Non-POST requests carry the parameters in the URL query, each value converted with
        // String.valueOf; POST requests put them in the body instead.
        if (this.params != null && method != HttpMethod.POST) {
            // 设置查询字符串
            Uri.Builder builder = Uri.parse(this.url).buildUpon();

            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }

            urlString = builder.toString();
        }

        URL url = new URL(urlString);

        this.connection = (HttpURLConnection) url.openConnection();
        this.connection.setRequestMethod(method.name());
        this.connection.setUseCaches(false);

        this.connection.setConnectTimeout(this.connectTimeout);
        this.connection.setReadTimeout(this.readTimeout);

        this.connection.setRequestProperty("Connection", "close");
        this.connection.setRequestProperty("Charset", "UTF-8");
        // The User-Agent is the http.agent system property, read when this object was created.
        this.connection.setRequestProperty("User-Agent", this.userAgent);


        if (method == HttpMethod.POST) {
            this.connection.setDoOutput(true);
            // The body must be written here, before perform calls getResponseCode, and setDoOutput
            // must precede getOutputStream; with null params queryString stays null and no body is
            // sent.
            buildQuery();
            if (queryString != null) {
                writeBody();
            }
        }
    }

    public interface ResponseListener {
        void onSuccess(int responseCode, String data);

        void onFailure(int responseCode, Throwable t);
    }

    /**
     * 发送失败回调
     */
    @Override
    protected void onError(final Throwable t) {
        if (this.listener != null) {
            // Delivery mirrors perform: posted to the main thread when async, otherwise called
            // directly on the running thread.
            if (this.async) {
                AsyncExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequest.this.listener.onFailure(responseCode, t);
                    }
                });
            } else {
                this.listener.onFailure(this.responseCode, t);
            }
        }

    }

    @Override
    protected void onFinish() {
        // Runs after perform or onError; any resource may still be null if the request failed
        // before creating it, which closeQuietly tolerates.
        closeQuietly(this.fileStream);
        closeQuietly(this.reader);
        closeQuietly(this.inputStream);
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (Logger.isEnabled()) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }
}
