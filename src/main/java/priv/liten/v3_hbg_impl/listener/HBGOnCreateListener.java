package priv.liten.v3_hbg_impl.listener;

/**
 * 创建
 */
public interface HBGOnCreateListener<TResult> {
    /**
     * 创建时
     */
    TResult onCreate(Object sender);
}
