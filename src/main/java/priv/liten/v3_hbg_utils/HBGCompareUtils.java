/*
 * Null-tolerant comparisons returning negative, zero or positive: null Integers count as 0, and
 * Strings pass through HBGStringUtils.getNoNull first.
 */
package priv.liten.v3_hbg_utils;

public class HBGCompareUtils {
    public static int compare(Integer leftValue, Integer rightValue) {
        if (leftValue == null) leftValue = 0;
        if (rightValue == null) rightValue = 0;
        return Integer.compare(leftValue, rightValue);
    }

    public static int compare(String leftValue, String rightValue) {
        return HBGStringUtils.getNoNull(leftValue).compareTo(HBGStringUtils.getNoNull(rightValue));
    }
}
