package app.util;

import com.google.android.gms.common.internal.Objects;

public final class ArrayUtils {
	/**
	 * A null or empty array gives false; elements are compared with Objects.equal.
	 */
	public static <T> boolean contains(T[] arr, T obj) {
		int length;
		if (arr != null) {
			length = arr.length;
		} else {
			length = 0;
		}
		int i = 0;
		while (i < length) {
			if (Objects.equal(arr[i], obj)) {
				break;
			}
			i++;
		}
		if (i >= length) {
			i = -1;
		}
		return i >= 0;
	}
}
