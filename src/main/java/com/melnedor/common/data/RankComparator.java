/*
 * Sorts news items by their getHatenaBMNum count, largest first, by negating the boxed Integer
 * comparison.
 */
package com.melnedor.common.data;

import java.util.Comparator;

public class RankComparator implements Comparator {

	@Override
	public int compare(Object s, Object t)
	{
		Integer i1 = ((NewsData)s).getHatenaBMNum();
		Integer i2 = ((NewsData)t).getHatenaBMNum();
		
		return 0 - i1.compareTo(i2);
	}

}
