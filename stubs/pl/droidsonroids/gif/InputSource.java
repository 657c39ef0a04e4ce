// Stand-in for android-gif-drawable's InputSource, as the first commit's GifDecoder calls it: the
// GIF's bytes, opened as a GifInfoHandle.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole stream into a byte array before creating the handle, whereas the library's
 * sources pass files and assets to its native decoder without copying them into memory first.
 */
public abstract class InputSource {

    abstract InputStream openStream() throws IOException;

    GifInfoHandle open() throws IOException {
        try (InputStream in = openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new GifInfoHandle(out.toByteArray());
        }
    }

    public static final class AssetSource extends InputSource {
        private final AssetManager assetManager;
        private final String assetName;

        public AssetSource(AssetManager assetManager, String assetName) {
            this.assetManager = assetManager;
            this.assetName = assetName;
        }

        @Override
        InputStream openStream() throws IOException {
            return assetManager.open(assetName);
        }
    }

    public static final class FileSource extends InputSource {
        private final String path;

        public FileSource(String path) {
            this.path = path;
        }

        @Override
        InputStream openStream() throws IOException {
            return new FileInputStream(path);
        }
    }
}
