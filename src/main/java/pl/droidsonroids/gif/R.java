package pl.droidsonroids.gif;

public final class R {
    // Styleable attribute arrays and their indices
    public static final class styleable {
        public static final int[] GifTextureView;
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView;
        public static final int GifView_freezesAnimation;
        public static final int GifView_loopCount;

        static {
            GifView_freezesAnimation = 0;
            GifView_loopCount = 1;
            // Order matters: GifTextureView_gifSource (0) and GifTextureView_isOpaque (1) index
            // into this array.
            GifTextureView = new int[]{2130903283, 2130903315};
            // Reordering breaks GifView_freezesAnimation (0) and GifView_loopCount (1) lookups.
            GifView = new int[]{2130903281, 2130903414};
        }
    }
}
