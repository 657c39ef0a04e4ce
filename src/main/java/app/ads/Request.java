/*
 * Mutable pair of an image address and its priority, read by RequestHandler implementations.
 */
package app.ads;

import android.net.Uri;

/**
 * One image request: what to load and how urgently.
 */
class Request {
    Uri uri;
    ImageLoader.Priority priority;
}
