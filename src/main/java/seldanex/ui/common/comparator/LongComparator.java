package seldanex.ui.common.comparator;

import java.util.Comparator;

/**
 * 表格按大小、时间等长整数列排序
 */
public class LongComparator implements Comparator<Long> {

	@Override
	public int compare(Long a, Long b) {
		return Long.compare(a, b);
	}
}
