package com.norvabex.stucchi.BootLoader;

import java.util.Comparator;
import java.util.Map;

/**
 ** A Comparator used to sort an array of symbols according to their
 ** code lengths.
 */
class LengthLimitComparator implements Comparator {
	private final Map lengths;

	LengthLimitComparator(LzHuffmanCoder pk, Map lengths) {
		this.lengths = lengths;
	}

	/**
	 * Orders symbols by shorter code length first, then by smaller symbol. A symbol missing from
	 * lengths throws on unboxing.
	 */
	public int compareForLimit(Integer sym1, Integer sym2) {
		int len1 = (Integer) lengths.get(sym1);
		int len2 = (Integer) lengths.get(sym2);
		if (len1 == len2)
			return (sym1 - sym2);
		return (len1 - len2);
	}

	public int compare(Object o1, Object o2) {
		return (compareForLimit((Integer) o1, (Integer) o2));
	}
}
