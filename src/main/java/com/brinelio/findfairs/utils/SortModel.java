/*
 * Plain holder that pairs a display name with its sort letter, the two fields PinyinComparator
 * reads.
 */
package com.brinelio.findfairs.utils;

/**
 * 排序列表的一项：名称和它的首字母（A-Z或#）
 */
public class SortModel {

	private String name;
	/**
	 * PinyinComparator treats "#" as the group that sorts after all letters.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
