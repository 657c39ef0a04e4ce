/*
 * Uploads one text payload through the uploader UploaderFactory creates. Both a missing server
 * configuration and a failed upload state become an IOException.
 */
package app.ads;

import android.text.TextUtils;

import java.io.IOException;

/**
 * Sends statistics lines to the upload server. Throws when no server is known yet or the server
 * did not take them, so that the caller keeps the lines for the next try.
 */
public class LogUploader {

    private final boolean configured;

    public LogUploader(String host, String path) {
        // Decided once, at construction; a host or path stored later takes effect only in a new
        // LogUploader.
        this.configured = !TextUtils.isEmpty(host) && !TextUtils.isEmpty(path);
    }

    public void upload(String data) throws IOException {
        if (!configured) {
            throw new IOException("upload server not configured yet");
        }
        UploadRecord record = new UploadRecord();
        record.payload = data;
        UploaderFactory.create(AppContextHolder.getInstance().getContext(), 0).upload(record);
        // The uploader reports its outcome in record.flags, and 3 is the only value taken as
        // success.
        if (record.flags != 3) {
            throw new IOException("upload failed, state " + record.flags);
        }
    }
}
