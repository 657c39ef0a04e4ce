package pl.droidsonroids.gif;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 2130968840;
        public static final int gifSource = 2130968842;
        public static final int isOpaque = 2130968878;
        public static final int loopCount = 2130968975;
    }

    public static final class styleable {
        public static final int[] GifTextureView;
        public static final int GifTextureView_gifSource;
        public static final int GifTextureView_isOpaque;
        public static final int[] GifView;
        public static final int GifView_freezesAnimation;
        public static final int GifView_loopCount;

        static {
            GifTextureView_gifSource = 0;
            GifTextureView_isOpaque = 1;
            GifView_freezesAnimation = 0;
            GifView_loopCount = 1;
            GifTextureView = new int[]{2130968842, 2130968878};
            GifView = new int[]{2130968840, 2130968975};
        }
    }
}
