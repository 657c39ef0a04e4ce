/*
 * Converts between bytes and gzip data held as strings. Compression decodes the output as
 * ISO-8859-1, so each byte becomes exactly one char and StrategyTask can recover the bytes with
 * getBytes("ISO-8859-1").
 */
package app.ads;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {


    /**
     * 使用gzip进行压缩
     */
    public static String compress(byte[] bytes) throws IOException {
        ByteArrayOutputStream obj = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(obj);
            gzip.write(bytes);
            gzip.flush();
        } finally {

            // Closing writes the gzip trailer, which is why the buffer is read only after close;
            // exceptions from close are swallowed.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ignored) {

                }
            }
        }
        // 关闭gzip流后才写入完整数据
        return obj.toString("ISO-8859-1");

    }


    /**
     * 使用gzip进行解压缩
     */
    public static String decompress(byte[] compressed) {
        // Null or empty input returns null, not an empty string.
        if (compressed == null || compressed.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream ginzip;
        try {
            ginzip = new GZIPInputStream(in);
            // The input is read in 256-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[256];
            int offset;
            while ((offset = ginzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
        } catch (IOException ignored) {
        }
        // Decodes with the platform default charset (UTF-8 on Android). If an IOException occurs
        // mid-stream, whatever was inflated so far is returned, which may be truncated or empty.
        return out.toString();
    }



}
