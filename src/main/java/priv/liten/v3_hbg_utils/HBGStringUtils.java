package priv.liten.v3_hbg_utils;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * String类常用工具
 *
 * */
public class HBGStringUtils {

	/**
	 * 判断是否是第一个字符串结尾, 随意一个匹配即可返回true.
	 * 
	 * @param str
	 *            需要对比的字符串
	 * @param suffixes
	 *            是结尾的字符串
	 * @return 字符串结尾
	 * */
	public static boolean endsWith(String str, String... suffixes) {
		if (str == null || suffixes == null) {
			return false;
		}
		for (String suffix : suffixes) {
			// Null suffixes are skipped; an empty suffix matches every string.
			if (suffix == null) continue;
			else if (str.endsWith(suffix)) return true;
		}
		// 一个匹配项符合即可返回true
		return false;
	}

	/**
	 * 判断字符串是否为空
	 *
	 * @param str
	 *            字符串
	 * @return true:为空
	 * */
	public static boolean isEmpty(final CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param objects
	 *            字符串
	 * @return true:只要有一个是空的
	 * */
	public static boolean isEmpty(final CharSequence... objects) {
		// Passing no arguments at all counts as empty.
		if (objects == null || objects.length == 0) {
			return true;
		} else {
			for (CharSequence S : objects) {
				if (isEmpty(S)) {
					return true;// 只要有一个是空的
				}
			}
			return false;
		}
	}

	/**
	 * 读取raw资源的内容
	 * 
	 * @param context
	 *            实现的接口
	 * @param rawResId
	 *            raw资源路径
	 * @return 读取出来的字符串
	 */
	public static String byRawResource(Context context, int rawResId) {
		String res;
		InputStream inputStream = null;
		int size;
		try {
			// Any failure while opening or reading gives an empty string; bytes are decoded with
			// the platform default charset.
			inputStream = context.getResources().openRawResource(rawResId);
			size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			res = new String(buffer);
		} catch (Exception e) {
			res = "";
		} finally {

			// Closing runs in finally so the stream is released on both the success and the
			// failure path.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					// 释放资源失败
					e.printStackTrace();
				}
			}

		}

		return res;
	}

	/**
	 * 获取非空字符串, 为空时返回""
	 *
	 * @param content
	 *            字符串
	 * @return 非空字符串
	 */
	public static String getNoNull(String content) {
		return getNoNull(content, "");
	}

	/**
	 * 获取非空字符串, 为null时返回""
	 *
	 * @param object
	 *            字符序列
	 * @return 非空字符串
	 */
	public static String getNoNull(CharSequence object) {
		return object == null ? "" : String.valueOf(object);
	}

	/**
	 * 获取非空字符串, 为空时返回默认值
	 *
	 * @param content
	 *            字符串
	 * @param defaultContent
	 *            默认值
	 * @return 字符串或默认值
	 */
	public static String getNoNull(String content, String defaultContent) {
		// Unlike the CharSequence overload, an empty string is replaced too, not only null.
		return !isEmpty(content) ? content : defaultContent;
	}

	/**
	 * 获取已分割符号拼接的字符串
	 *
	 * @param array
	 *            字符串集合
	 * @param token
	 *            分割符号
	 * @param printEmpty
	 *            true:保留空的字符串
	 * @return 拼接的字符串
	 * */
	public static String getLink(String[] array, final String token, boolean printEmpty) {
		if (array == null) return "";
		StringBuilder builder = new StringBuilder();
		if (printEmpty) {
			int i = 0;
			int length = array.length;
			for (; i < length; i++) {
				if (i > 0) builder.append(token);
				String text = array[i];
				// Null entries print as empty text, so {"a", null, "b"} with "," gives "a,,b";
				// with printEmpty false it gives "a,b".
				text = text != null ? text : "";
				builder.append(text);
			}
		} else {
			int i = 0;
			int length = array.length;
			for (; i < length; i++) {
				String text = array[i];
				if (text == null || text.length() <= 0) continue;
				// The separator is added only once something has been written, so skipped entries
				// leave no stray tokens.
				if (builder.length() > 0) builder.append(token);
				builder.append(text);
			}
		}
		return builder.toString();
	}

	/**
	 * 获取已分割符号拼接的字符串
	 *
	 * @param collection
	 *            字符串集合
	 * @param token
	 *            分割符号
	 * @return 拼接的字符串
	 * */
	public static String getLink(final Map<?, ?> collection, final String token) {
		List<CharSequence> list = new ArrayList<>();
		// Each entry becomes "key: value" in the map's iteration order; collection must not be
		// null.
		for (Object key : collection.keySet())
			list.add(String.format("%s: %s", key, collection.get(key)));
		return getLink(list, token, false);

	}

	/**
	 * 获取已分割符号拼接的字符串
	 *
	 * @param collection
	 *            字符串集合
	 * @param token
	 *            分割符号
	 * @param printEmpty
	 *            true:保留空的字符串
	 * @return 拼接的字符串
	 * */
	public static String getLink(final List<? extends CharSequence> collection, final String token, boolean printEmpty) {
		return getLink(0, collection, token, printEmpty);
	}

	/**
	 * 获取已分割符号拼接的字符串
	 *
	 * @param offset
	 *            偏移量
	 * @param collection
	 *            字符串集合
	 * @param token
	 *            分割符号
	 * @param printEmpty
	 *            true:保留空的字符串
	 * @return 拼接的字符串
	 * */
	public static String getLink(int offset, final List<? extends CharSequence> collection, final String token, boolean printEmpty) {
		// An offset at or past the end gives ""; offset must not be negative.
		if (collection == null || offset >= collection.size()) return "";
		StringBuilder builder = new StringBuilder();
		if (printEmpty) {
			int size = collection.size();
			for (int i = offset; i < size; i++) {
				// The separator depends on index, so leading empty entries keep theirs:
				// {"", "b"} gives ",b", the same as the array overload.
				if (i > offset) builder.append(token);
				CharSequence S = collection.get(i);
				S = S != null ? S : "";
				builder.append(S);
			}
		} else {
			int size = collection.size();
			for (int i = offset; i < size; i++) {
				CharSequence S = collection.get(i);
				if (isEmpty(S)) continue;
				if (builder.length() > 0) builder.append(token);
				builder.append(S);
			}
		}
		return builder.toString();
	}

	/**
	 * 判断 String 值是否相同
	 * 
	 * @param str1
	 *            String值 1
	 * @param str2
	 *            String值 2
	 * @return true:相同, false:不相同
	 * */
	public static boolean equals(String str1, String str2) {
		// Two nulls are equal here, whereas equalsIgnoreCase treats any null as unequal.
		if (str1 == null && str2 == null) return true;
		if (str1 == null || str2 == null) return false;
		return str1.equals(str2);
	}

	/**
	 * 判断 String 值是否相同, 忽略大小写
	 * 
	 * @param str1
	 *            String值 1
	 * @param str2
	 *            String值 2
	 * @return true:相同, false:不相同
	 * */
	public static boolean equalsIgnoreCase(String str1, String str2) {
		if (str1 == null || str2 == null) return false;
		return str1.equalsIgnoreCase(str2);
	}

	/**
	 * 判断 String 值是否和集合的值相同, 按下标判断
	 * 
	 * @param str
	 *            String 值 1
	 * @param array
	 *            String 集合
	 * @return 相同的下标, 没有相同返回-1
	 * */
	public static int equalsList(String str, List<String> array) {
		if (array == null || str == null) return -1;
		int i = 0;
		int length = array.size();
		for (; i < length; i++)
			if (str.equals(array.get(i))) return i;
		return -1;
	}

	/**
	 * 判断 String 值是否和集合的值相同, 按下标判断
	 * 
	 * @param str
	 *            String 值 1
	 * @param array
	 *            String 集合
	 * @return 相同的下标, 没有相同返回-1
	 * */
	public static int equalsList(String str, String... array) {
		if (array == null || str == null) return -1;
		int i = 0;
		int length = array.length;
		for (; i < length; i++)
			if (str.equals(array[i])) return i;
		return -1;
	}

	/**
	 * 判断 String 值是否和集合的值相同(不区分大小写), 按下标判断
	 * 
	 * @param str
	 *            String 值 1
	 * @param array
	 *            String 集合
	 * @return 相同的下标, 没有相同返回-1
	 * */
	public static int equalsListIgnoreCase(String str, List<String> array) {
		if (array == null || str == null) return -1;
		int i = 0;
		int length = array.size();
		for (; i < length; i++)
			if (str.equalsIgnoreCase(array.get(i))) return i;
		return -1;
	}

	/**
	 * 判断 String 值是否和集合的值相同(不区分大小写), 按下标判断
	 * 
	 * @param str
	 *            String 值 1
	 * @param array
	 *            String 集合
	 * @return 相同的下标, 没有相同返回-1
	 * */
	public static int equalsListIgnoreCase(String str, String... array) {
		if (array == null || str == null) return -1;
		int i = 0;
		int length = array.length;
		for (; i < length; i++)
			if (str.equalsIgnoreCase(array[i])) return i;
		return -1;
	}

	/**
	 * 判断 String 是否包含字符串集合中的1个值
	 * 
	 * @param str
	 *            String 值
	 * @param array
	 *            String 集合
	 * @return 包含
	 * */
	public static boolean containsList(String str, String... array) {
		for (String s : array)
			if (str.contains(s)) return true;
		return false;
	}

	/**
	 * 编码成base64字符串
	 *
	 * @param text
	 *            需要编码的字符串
	 * @param flags
	 *            base64的各种编码格式
	 *            <ul>
	 *            <li>{@link Base64#NO_PADDING}</li>
	 *            <li>{@link Base64#NO_WRAP}</li>
	 *            <li>{@link Base64#CRLF}</li>
	 *            <li>{@link Base64#URL_SAFE}</li>
	 *            <li>{@link Base64#NO_CLOSE}</li>
	 *            </ul>
	 * */
	public static String encodeBase64(String text, int flags) {
		if (isEmpty(text)) {
			return "";
		}
		// The default charset is used both here and in decodeBase64, so both ends must run with
		// the same charset.
		byte[] bytes = text.getBytes(Charset.defaultCharset());
		return encodeBase64(bytes, flags);
	}

	/**
	 * 编码成base64字符串
	 *
	 * @param bytes
	 *            需要编码的字符串转化字节数组
	 * @param flags
	 *            base64的各种编码格式
	 *            <ul>
	 *            <li>{@link Base64#NO_PADDING}</li>
	 *            <li>{@link Base64#NO_WRAP}</li>
	 *            <li>{@link Base64#CRLF}</li>
	 *            <li>{@link Base64#URL_SAFE}</li>
	 *            <li>{@link Base64#NO_CLOSE}</li>
	 *            </ul>
	 * */
	public static String encodeBase64(byte[] bytes, int flags) {
		// Null or empty input gives "" without calling Base64.
		return bytes == null || bytes.length == 0 ? "" : Base64.encodeToString(bytes, flags);
	}

	/**
	 * base64解码字符串
	 *
	 * @param byte64Text
	 *            base64形式的字符串
	 * @param flags
	 *            base64的各种编码格式
	 *            <ul>
	 *            <li>{@link Base64#NO_PADDING}</li>
	 *            <li>{@link Base64#NO_WRAP}</li>
	 *            <li>{@link Base64#CRLF}</li>
	 *            <li>{@link Base64#URL_SAFE}</li>
	 *            <li>{@link Base64#NO_CLOSE}</li>
	 *            </ul>
	 * */
	public static String decodeBase64(String byte64Text, int flags) {
		if (isEmpty(byte64Text)) {
			return "";
		}
		// flags must match those used for encoding; malformed input makes Base64.decode throw
		// IllegalArgumentException.
		byte[] get = Base64.decode(byte64Text, flags);
		return new String(get, Charset.defaultCharset());
	}
}
