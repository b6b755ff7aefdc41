package seldanex.ui.common.comparator;

import java.util.Comparator;

/**
 * 表格按数字列排序
 */
public class IntegerComparator implements Comparator<Integer> {

	@Override
	public int compare(Integer a, Integer b) {
		return Integer.compare(a, b);
	}
}
