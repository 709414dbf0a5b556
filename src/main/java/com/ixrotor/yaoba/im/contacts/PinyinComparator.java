/*
 * Orders SortModel items by sort letter: rank 0 for "@", 1 for one uppercase A-Z, 2 for anything
 * else, then plain string order within a rank.
 */
package com.ixrotor.yaoba.im.contacts;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"@"在最前，"#"在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		int r1 = rank(l1);
		int r2 = rank(l2);
		if (r1 != r2) {
			return r1 - r2;
		}
		return l1.compareTo(l2);
	}

	private String letterOf(SortModel model) {
		// Null models or missing letters count as "#", so they, like a lowercase "a", sort after
		// "Z".
		if (model == null || model.getSortLetters() == null || model.getSortLetters().length() == 0) {
			return "#";
		}
		return model.getSortLetters();
	}

	private int rank(String letter) {
		if (letter.equals("@")) {
			return 0;
		}
		if (letter.matches("[A-Z]")) {
			return 1;
		}
		return 2;
	}
}
