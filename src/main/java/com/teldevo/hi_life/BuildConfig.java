package com.teldevo.hi_life;

/**
 * Build settings of the app.
 */
public final class BuildConfig {
    /**
     * True for the store build: production tool lists, term pages and keys. Other builds use the
     * development ones.
     */
    public static final boolean IS_GOOGLE_PLAY = true;
}
