package app.ads;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class AssetRequestHandler extends RequestHandler {
    private static final int ASSET_PREFIX_LENGTH = "file:///android_asset/".length();

    private final AssetManager assets;

    public AssetRequestHandler(Context context) {
        this.assets = context.getAssets();
    }

    @Override
    public boolean canHandle(Request data) {
        Uri uri = data.uri;
        // The empty-segment check comes first so get(0) cannot fail on a path-less file URI.
        return ("file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0)));
    }

    @Override
    public RequestHandler.RequestResult load(Request request, int networkPolicy) throws IOException {
        InputStream is = assets.open(getAssetPath(request));
        return new RequestResult(is, ImageLoader.LoadedFrom.DISK);
    }

    static String getAssetPath(Request request) {
        return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }
}
