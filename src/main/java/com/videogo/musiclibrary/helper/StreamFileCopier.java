/*
 * Appends an input stream to the end of a file. Each chunk is written through the RandomAccessFile
 * and also into a memory-mapped region of size bytes that starts at the old file end. The finally
 * block always closes the stream, channel and file, and errors are printed rather than thrown.
 */
package com.videogo.musiclibrary.helper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class StreamFileCopier {

    /**
     * Copy the file from InputStream to local file path.
     */
    public static void copyStreamToFile(InputStream is, File dstFile, long size) {

        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            // Mode "rwd" writes content updates to storage synchronously on each write.
            raf = new RandomAccessFile(dstFile.getAbsolutePath(), "rwd");
            fc = raf.getChannel();
            // Seeks before mapping, which grows the file, so both writes below start at the same
            // place.
            raf.seek(dstFile.length());
            // Mapping a READ_WRITE region past the end grows the file to old length plus size.
            MappedByteBuffer mappedByteBuffer = fc.map(FileChannel.MapMode.READ_WRITE, dstFile.length(), size);

            int length;
            byte[] buff = new byte[2048];
            while ((length = is.read(buff)) != -1) {
                raf.write(buff, 0, length);
                // If the stream is longer than size, put throws BufferOverflowException and the
                // copy stops. E.g. with size 4096 and a 5000-byte stream, the third chunk of 904
                // bytes overflows; it reaches the file through raf but not the map. The generic
                // catch handles this.
                mappedByteBuffer.put(buff, 0, length);
            }

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
