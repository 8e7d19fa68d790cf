package priv.liten.v3_hbg_utils;

/**
 * 数组类常用工具
 *
 * */
public class HBGTypeArrayUtils {
}
