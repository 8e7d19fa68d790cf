package priv.liten.v3_hbg_config.data;

/**
 * A width and height in pixels; zero or less means "use the content's own size" to its readers.
 */
public class HBGSize {

    private int mWidth;
    private int mHeight;

    /**
     * Sets both sides.
     */
    public void set(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** The width. */
    public int getWidth() {
        return mWidth;
    }

    /** The height. */
    public int getHeight() {
        return mHeight;
    }
}
