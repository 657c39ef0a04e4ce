/*
 * Runs two jobs on one single-thread executor, so a fetch queued before an upload is handled
 * first. fetchConfig asks the stats server for the upload settings and stores them in preferences.
 * uploadStatistics builds the device and event entities and hands them to UploadManager. The
 * getters read those preferences back through AppContextHolder's context, so they return the empty
 * default until a fetch has stored values.
 */
package app.ads;

import android.content.Context;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Configuration of the statistics server and the periodic statistics upload. The server's address
 * is the manifest meta-data "stats_server_url"; its config reply names the upload host, path and
 * key, which are kept in the business-lib preferences. Fetch and upload run in turn on one
 * background thread.
 */
public class ServerConfig {

    /**
     * Eager singleton, so the worker thread exists from the first use of the class.
     */
    private static final ServerConfig INSTANCE = new ServerConfig();

    /**
     * A single thread runs the jobs in the order they were submitted; it is never shut down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public void fetchConfig(final Context context) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Read before the request is built, so the params source captures a final value.
                final String pkg = DeviceUtils.getPackageName(context);
                // Plain concatenation, so the meta-data value must end where config can follow
                // directly, for example with a slash.
                HttpRequest request = new HttpRequest(ProxySettings.getMetaData(context, "stats_server_url") + "config",
                        HttpRequest.HttpMethod.GET);
                request.setParams(new ParamsSource() {
                    @Override
                    public Map<String, Object> getParams() {
                        // The package name, under the key pkg, is the only parameter.
                        return Collections.<String, Object>singletonMap("pkg", pkg);
                    }
                });
                request.setListener(new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(int responseCode, String data) {
                        try {
                            // All three keys are required. If one is missing, getString throws
                            // after the earlier keys were stored, leaving a partial configuration.
                            JSONObject config = new JSONObject(data);
                            PrefsHelper2.putValue(context, "stats_upload_host", config.getString("upload_host"));
                            PrefsHelper2.putValue(context, "stats_upload_path", config.getString("upload_path"));
                            PrefsHelper2.putValue(context, "stats_encrypt_key", config.getString("encrypt_key"));
                        } catch (Exception e) {
                            // Parse errors take the failure path, so they too are only logged.
                            onFailure(responseCode, e);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, Throwable t) {
                        // A failure is only logged; nothing here retries, and the stored values
                        // stay as they were.
                        Logger.debug("ServerConfig", "config fetch failed: " + t);
                    }
                });
                request.setAsync(false);
            }
        });
    }

    /**
     * Sends the app's keep-alive event, which takes the queued events along, and on the first
     * check the device entity.
     */
    public void uploadStatistics(final Context context, final boolean first) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String pkg = DeviceUtils.getPackageName(context);
                String channel = ProxySettings.getMetaData(context, "CHANNEL");
                UploadManager manager = UploadManager.getInstance(context);
                // The device entity goes only on the first check; the event entity goes every
                // time.
                if (first) {
                    manager.upload(LogHelper.buildDeviceEntity(context, pkg, channel, null));
                }
                // A fresh EventInfo with all fields null is passed each time.
                manager.upload(LogHelper.buildEventEntity(context, pkg, channel, new EventInfo()));
            }
        });
    }

    public String getUploadHost() {
        return read("stats_upload_host");
    }

    public String getUploadPath() {
        return read("stats_upload_path");
    }

    public String getUploadUrl() {
        // Plain concatenation, so the host or the path has to carry the slash between them; when
        // both are unset, the result is the empty string.
        return getUploadHost() + getUploadPath();
    }

    public String getEncryptKey() {
        return read("stats_encrypt_key");
    }

    /**
     * Field separator of an encoded entity line.
     */
    public String getEncoderConfig() {
        // The control character with code 1 separates the fields, since it does not appear in
        // ordinary text values.
        return "\001";
    }

    private String read(String key) {
        // Reads with the empty string as default and casts to String, so an unset key gives that
        // default.
        return (String) PrefsHelper2.getValue(AppContextHolder.getInstance().getContext(), key, "");
    }
}
