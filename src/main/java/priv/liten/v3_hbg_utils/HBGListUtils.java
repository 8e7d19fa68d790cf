/*
 * Null-tolerant helpers for java.util.List. Lookups return -1 or null instead of throwing when the
 * list is null or an index is out of range. create builds a new list holding only the elements
 * whose runtime class matches a given type.
 */
package priv.liten.v3_hbg_utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合类常用工具
 *
 * */
public class HBGListUtils {

	/**
	 * 获取集合中某元素的下标
	 *
	 * */
	public static <T> int indexOf(List<T> list, T object) {
		return !(list == null) ? list.indexOf(object) : -1;
	}

	/**
	 * 获取非空集合, 参数为null时会创建一个集合返回
	 *
	 * */
	public static <T> List<T> getNoNull(List<T> array) {
		return array != null ? array : new ArrayList<>();
	}

	/**
	 * 判断集合是否为空
	 *
	 * */
	public static <T> boolean isEmpty(List<T> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 获取集合中指定的元素
	 *
	 * @param position
	 *            索引值
	 * */
	public static <T> T get(List<T> list, Integer position) {
		// Both null checks run before the bounds check. For a list of size 3, position 3 or -1
		// gives null instead of an exception.
		return position == null || list == null ? null : position >= 0 && position < list.size() ? list.get(position) : null;
	}

	/**
	 * 创建新的集合
	 *
	 * */
	public static <TA, TB> List<TA> create(Class<TA> type, List<TB> arrays) {
		List<TA> list = new ArrayList<>();
		for (Object object : getNoNull(arrays)) {
			// Nulls are skipped first because the next line calls getClass on the element.
			if (object == null) continue;
			// The check uses the runtime class. With type Number, an Integer 5 is kept and a
			// String is dropped, so the unchecked cast below holds.
			if (!type.isAssignableFrom(object.getClass())) continue;
			list.add((TA) object);
		}
		return list;
	}

	/**
	 * 判断是否是集合的最后一个元素
	 *
	 * */
	public static boolean isLast(List<?> list, Object object) {
		if (list.isEmpty()) return false;
		// lastIndexOf makes duplicates count by their last position: in [a, b, a], a is last. An
		// absent object gives -1, which cannot equal size-1 because the list is not empty here.
		int indexOf = list.lastIndexOf(object);
		return list.size() - 1 == indexOf;
	}

	/**
	 * 获取集合第一个元素
	 *
	 * */
	public static <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
