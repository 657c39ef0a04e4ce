/*
 * Contract for image sources: canHandle decides whether a handler takes a Request, and load then
 * returns the stream together with where it came from.
 */
package app.ads;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the image of the requests it can handle.
 */
abstract class RequestHandler {

    public abstract boolean canHandle(Request data);

    public abstract RequestResult load(Request request, int networkPolicy) throws IOException;

    /**
     * Pairs the opened stream with its origin, for example DISK.
     */
    static class RequestResult {
        final InputStream stream;
        final ImageLoader.LoadedFrom loadedFrom;

        RequestResult(InputStream stream, ImageLoader.LoadedFrom loadedFrom) {
            this.stream = stream;
            this.loadedFrom = loadedFrom;
        }
    }
}
