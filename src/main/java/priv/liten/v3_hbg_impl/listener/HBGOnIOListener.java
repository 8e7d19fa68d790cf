package priv.liten.v3_hbg_impl.listener;

/**
 * IO操作
 */
public interface HBGOnIOListener<TIn, TOut> {
    /**
     * 执行IO操作
     */
    TOut onExecute(TIn event);
}
