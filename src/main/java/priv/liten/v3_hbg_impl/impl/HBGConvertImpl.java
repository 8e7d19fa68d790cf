package priv.liten.v3_hbg_impl.impl;

/**
 * 数据转换
 */
public interface HBGConvertImpl<TPut, TOut> {
    /**
     * 转换
     */
    TOut convert(TPut put);
}
