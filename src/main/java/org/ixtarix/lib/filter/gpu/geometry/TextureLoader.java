/*
 * Decodes a bitmap from a drawable resource, a file or an asset, and hands it to
 * ShaderProgramLinker.loadTexture to create a GL texture. It then unbinds the 2D texture target so
 * that later texture calls cannot change the new texture. Because of the GL calls, every method
 * needs a current GL context on the calling thread.
 */
package org.ixtarix.lib.filter.gpu.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.videogo.base.util.image.FileBitmaps;

import org.ixtarix.lib.filter.gpu.params.ShaderProgramLinker;

import java.io.File;

/**
 * Loads particle sprites into GL textures; every method returns the texture id, or 0 when the
 * image can't be read.
 */
public class TextureLoader {

    public static int loadTexture(Context context, int drawableRes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the resource at its stored pixel size instead of scaling it for the
        // screen density.
        options.inScaled = false;
        return upload(BitmapFactory.decodeResource(context.getResources(), drawableRes, options));
    }

    /**
     * path names a file when one exists there, otherwise an asset.
     */
    public static int loadTexture(Context context, String path) {
        if (path == null) {
            return 0;
        }
        // A real file at path wins over an asset with the same name.
        Bitmap bitmap = new File(path).isFile() ? FileBitmaps.loadExternalBitmap(context, path)
                : FileBitmaps.loadAssetBitmap(context.getResources(), path);
        return upload(bitmap);
    }

    private static int upload(Bitmap bitmap) {
        // A failed decode gives null here and becomes texture id 0.
        if (bitmap == null) {
            return 0;
        }
        int texture = ShaderProgramLinker.loadTexture(bitmap, -1, true);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture;
    }
}
