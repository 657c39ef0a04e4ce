// Stand-in for wseemann's FFmpegMediaMetadataRetriever (its native ffmpeg libraries load only on Android).
// It hands the work on to Debian's ffprobe (size, rotation) and ffmpeg (frames), with the members the app calls.
package wseemann.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only width, height and rotation are read, so extractMetadata gives null for every other key,
 * such as duration, which the library fills in. Each frame request starts its own ffmpeg process
 * on the stored path.
 */
public class FFmpegMediaMetadataRetriever {
    /** The frame nearest to the time, not only a key frame. */
    public static final int OPTION_CLOSEST = 3;

    private String path;
    private final Map<String, String> metadata = new HashMap<>();

    public FFmpegMediaMetadataRetriever() {
    }

    /** Reads the first video stream's size and rotation; a file ffprobe can't read is an IllegalArgumentException. */
    public void setDataSource(String path) throws IllegalArgumentException {
        byte[] out = run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height:stream_tags=rotate:stream_side_data=rotation",
                "-of", "default=noprint_wrappers=1", path));
        if (out == null) {
            throw new IllegalArgumentException("ffprobe can't read " + path);
        }
        metadata.clear();
        int rotate = 0;
        for (String line : new String(out).split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2) continue;
            if (kv[0].equals("width")) metadata.put("video_width", kv[1]);
            else if (kv[0].equals("height")) metadata.put("video_height", kv[1]);
            else if (kv[0].equals("TAG:rotate")) rotate = Integer.parseInt(kv[1]);
            // The display matrix turns counter-clockwise; the retriever reports clockwise degrees.
            else if (kv[0].equals("rotation")) rotate = -(int) Double.parseDouble(kv[1]);
        }
        if (!metadata.containsKey("video_width")) {
            throw new IllegalArgumentException("no video stream in " + path);
        }
        metadata.put("rotate", String.valueOf(((rotate % 360) + 360) % 360));
        this.path = path;
    }

    public String extractMetadata(String key) {
        return metadata.get(key);
    }

    /** The key frame at or before timeUs (microseconds), scaled to width x height, as stored (not rotated). */
    public Bitmap getScaledFrameAtTime(long timeUs, int width, int height) {
        return frame(timeUs, false, width, height);
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        return frame(timeUs, option == OPTION_CLOSEST, width, height);
    }

    public void release() {
        path = null;
        metadata.clear();
    }

    private Bitmap frame(long timeUs, boolean closest, int width, int height) {
        if (path == null) return null;
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-noautorotate"));
        if (!closest) cmd.add("-noaccurate_seek");
        cmd.addAll(Arrays.asList("-ss", String.format(Locale.US, "%.6f", timeUs / 1e6), "-i", path, "-frames:v", "1"));
        if (width > 0 && height > 0) cmd.addAll(Arrays.asList("-vf", "scale=" + width + ":" + height));
        cmd.addAll(Arrays.asList("-f", "image2pipe", "-vcodec", "png", "-"));
        byte[] png = run(cmd);
        return png == null || png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** The command's standard output, or null when it can't run or fails. */
    private static byte[] run(List<String> cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            return p.waitFor() == 0 ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
