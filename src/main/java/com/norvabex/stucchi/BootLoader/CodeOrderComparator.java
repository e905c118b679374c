package com.norvabex.stucchi.BootLoader;

import java.util.Comparator;
import java.util.Map;

/**
 ** A Comparator used to sort the symbols by increasing code length.
 */
class CodeOrderComparator implements Comparator {
	private final Map lengths;

	CodeOrderComparator(LzHuffmanCoder pk, Map lengths) {
		this.lengths = lengths;
	}

	/*
	 ** The symbol with the smaller code length comes first; symbols with
	 ** the same code length are sorted by symbol value.
	 */
	public int compareByLength(Integer sym1, Integer sym2) {
		// Every symbol compared must be a key of lengths. A missing key throws when it is unboxed.
		int len1 = (Integer) lengths.get(sym1);
		int len2 = (Integer) lengths.get(sym2);
		if (len1 == len2)
			return (sym1 - sym2);
		return (len1 - len2);
	}

	public int compare(Object o1, Object o2) {
		return (compareByLength((Integer) o1, (Integer) o2));
	}
}
