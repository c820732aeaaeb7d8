/*
 * Orders SortModel entries by sort letter, puts entries whose letter is "#" after all others, and
 * breaks ties by name.
 */
package com.brinelio.findfairs.utils;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后；首字母相同时按名称排序
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		// Only one side is "#", so that side sorts later; for example "#" against "B" returns 1.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int result = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (result == 0) {
			// With equal letters the names decide, using plain String order, which is case
			// sensitive.
			result = o1.getName().compareTo(o2.getName());
		}
		return result;
	}
}
