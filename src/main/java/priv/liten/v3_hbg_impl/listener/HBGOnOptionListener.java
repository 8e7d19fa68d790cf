package priv.liten.v3_hbg_impl.listener;

/**
 * 需要用户选择(或操作)的回调
 */
public interface HBGOnOptionListener<TOption> {
    /**
     * 执行用户操作
     */
    void onExecute(TOption option);
}
