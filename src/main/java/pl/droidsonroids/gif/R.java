package pl.droidsonroids.gif;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int freezesAnimation = 0x7f040140;
        public static final int gifSource = 0x7f04014d;
        public static final int isOpaque = 0x7f040174;

        private attr() {
        }
    }

    public static final class styleable {

        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifTextureView = {0x7f04014d, 0x7f040174};
        public static final int[] GifView = {0x7f040140};

        private styleable() {
        }
    }
}
