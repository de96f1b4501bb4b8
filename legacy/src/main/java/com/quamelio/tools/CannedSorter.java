/*
 * Orders strings by String.compareTo, so case-sensitive and lexicographic.
 */
package com.quamelio.tools;

import java.util.Comparator;

class CannedSorter implements Comparator<String> {
	@Override
	public int compare(String str1, String str2) {
		return str1.compareTo(str2);
	}
}
