/*
 * Turns strings into numbers and colours, falling back to a caller-given default instead of
 * throwing, and clamps numbers into a range. Each string parser catches any exception, so null,
 * blank or malformed input returns the default. getColor first widens a hex colour text to eight
 * digits in AARRGGBB order and then parses it.
 */
package priv.liten.v3_hbg_utils;

/**
 * 数值解析常用工具
 *
 * */
public class HBGValueParseUtils {

	public static Integer getInteger(String value, Integer defaultValue) {
		try {
			// Only radix 10 is accepted. Inputs such as "0x1F", "12.5" or a number outside the int
			// range throw and give defaultValue.
			return Integer.parseInt(value, 10);
		} catch (Exception ignored) {
		}
		return defaultValue;
	}

	public static int getInteger(Integer object, int defaultValue) {
		return object != null ? object : defaultValue;
	}

	/**
	 * Short forms are widened by doubling each digit, and alpha FF is added when alpha is missing.
	 * "#f0a" becomes "FFFF00AA" and "8f0a" becomes "88FF00AA".
	 */
	public static int getColor(final String DEF_HexRGB, int nullColor) {
		int color;
		String hexRGB = HBGStringUtils.getNoNull(DEF_HexRGB).toUpperCase();
		// 如果头部是#,需要删除#
		if (hexRGB.startsWith("#")) {
			hexRGB = hexRGB.substring(1);
		}
		// 判断色值的类型
		switch (hexRGB.length()) {
			case 3: {
				// RGB
				String red = hexRGB.substring(0, 1);
				String green = hexRGB.substring(1, 2);
				String blue = hexRGB.substring(2, 3);
				hexRGB = String.format("FF%s%s%s%s%s%s", red, red, green, green, blue, blue);
			}
			break;
			case 4: {
				// ARGB
				String alpha = hexRGB.substring(0, 1);
				String red = hexRGB.substring(1, 2);
				String green = hexRGB.substring(2, 3);
				String blue = hexRGB.substring(3, 4);
				hexRGB = String.format("%s%s%s%s%s%s%s%s", alpha, alpha, red, red, green, green, blue, blue);
			}
			break;
			case 6:
				// RRGGBB
				hexRGB = String.format("FF%s%s%s", hexRGB.substring(0, 2), hexRGB.substring(2, 4), hexRGB.substring(4, 6));
				break;
			case 8:
				// AARRGGBB
				hexRGB = String.format("%s%s%s%s", hexRGB.substring(0, 2), hexRGB.substring(2, 4), hexRGB.substring(4, 6), hexRGB.substring(6, 8));
				break;
			// Other lengths are left unchanged and fail the length check below, giving nullColor.
			default:
				break;
		}
		if (hexRGB.length() == 8) {
			try {
				// The text is parsed as a long because values from FF000000 upward exceed
				// Integer.MAX_VALUE. The cast keeps the low 32 bits as a signed ARGB int, so
				// "FFFF0000" gives -65536. Non-hex digits such as "GG" throw and give nullColor.
				color = (int) Long.parseLong(hexRGB, 16);
			} catch (Exception ignored) {
				color = nullColor;
			}
		} else {
			color = nullColor;
		}
		return color;
	}

	public static Long getLong(String value, Long defaultValue) {
		try {
			return Long.parseLong(value, 10);
		} catch (Exception ignored) {
		}
		return defaultValue;
	}

	public static long getLong(Long object, long defaultValue) {
		return object != null ? object : defaultValue;
	}

	public static Float getFloat(String value, Float defaultValue) {
		try {
			return Float.parseFloat(value);
		} catch (Exception ignored) {
		}
		return defaultValue;
	}

	public static Double getDouble(String value, Double defaultValue) {
		try {
			return Double.parseDouble(value);
		} catch (Exception ignored) {
		}
		return defaultValue;
	}

	/**
	 * The min test runs first, so if min > max the result is min when value < min and max
	 * otherwise. For example, (5, 7, 3) gives 3 and (5, 1, 3) gives 5. A NaN value fails both
	 * tests and is returned unchanged.
	 */
	public static double getValueInRange(double min, double value, double max) {
		double result;
		if (min > value) result = min;
		else if (value > max) result = max;
		else result = value;
		return result;
	}

	public static float getValueInRange(float min, float value, float max) {
		float result;
		if (min > value) result = min;
		else if (value > max) result = max;
		else result = value;
		return result;
	}

	public static int getValueInRange(int min, int value, int max) {
		int result;
		if (min > value) result = min;
		else if (value > max) result = max;
		else result = value;
		return result;
	}

	public static long getValueInRange(long min, long value, long max) {
		long result;
		if (min > value) result = min;
		else if (value > max) result = max;
		else result = value;
		return result;
	}
}
