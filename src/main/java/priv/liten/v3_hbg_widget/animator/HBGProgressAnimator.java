package priv.liten.v3_hbg_widget.animator;

import android.animation.ValueAnimator;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

/**
 * Runs a progress from 0 to 1 over its duration, through its interpolator, and hands each frame's
 * progress to one listener.
 */
public class HBGProgressAnimator extends ValueAnimator {

    public HBGProgressAnimator() {
        setFloatValues(0F, 1F);
    }

    /**
     * Replaces the progress listener; null removes it.
     */
    public void setOnProgressListener(final HBGOnOptionListener<Float> listener) {
        removeAllUpdateListeners();
        if (listener != null) {
            addUpdateListener(animation -> listener.onExecute((Float) animation.getAnimatedValue()));
        }
    }
}
