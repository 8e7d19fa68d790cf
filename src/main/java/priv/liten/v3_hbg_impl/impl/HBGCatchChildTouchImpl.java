/*
 * Contract for a container whose flag decides whether it intercepts its children's touch events.
 */
package priv.liten.v3_hbg_impl.impl;

/**
 * 拦截子类控件的手势事件<br>
 * 拦截后控件的onTouch事件将不被回调 而是直接回调该控件关于手势事件的事件<br>
 * 如onClick、onLongClick
 */
public interface HBGCatchChildTouchImpl {
    boolean getCatchChildTouch();

    void setCatchChildTouch(boolean catchChildTouch);
}
