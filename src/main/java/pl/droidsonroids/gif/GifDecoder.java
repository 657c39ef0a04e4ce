package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.io.IOException;

public class c_2 {
    private final GifInfoHandle a;

    public c_2(i source) throws IOException {
        this(source, null);
    }

    public c_2(i source, f options) throws IOException {
        // Options reach the handle only when given; the one-argument constructor passes null.
        this.a = source.a();
        if (options != null) {
            this.a.a(options.a, options.b);
        }
    }

    /**
     * The bitmap is checked before the handle gets it.
     */
    public void a(int frameIndex, Bitmap bitmap) {
        a(bitmap);
        this.a.a(frameIndex, bitmap);
    }

    public void b(int positionMs, Bitmap bitmap) {
        a(bitmap);
        this.a.b(positionMs, bitmap);
    }

    public int a(int index) {
        return this.a.b(index);
    }

    public int a() {
        return this.a.g();
    }

    public int b() {
        return this.a.n();
    }

    public int c() {
        return this.a.o();
    }

    public int d() {
        return this.a.p();
    }

    public void e() {
        this.a.a();
    }

    /**
     * Rejects a recycled bitmap, or one narrower than n() or shorter than o() of the handle.
     */
    private void a(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is recycled");
        } else if (bitmap.getWidth() < this.a.n() || bitmap.getHeight() < this.a.o()) {
            throw new IllegalArgumentException("Bitmap ia too small, size must be greater than or equal to GIF size");
        }
    }
}
