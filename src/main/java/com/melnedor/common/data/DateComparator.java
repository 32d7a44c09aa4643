/*
 * Sorts news items by order-date string in descending order, and places items whose date is null
 * last.
 */
package com.melnedor.common.data;

import java.util.Comparator;

public class DateComparator implements Comparator{

	@Override
	public int compare(Object s, Object t)
	{
		String i1 = ((NewsData)s).getOrderDate();
		String i2 = ((NewsData)t).getOrderDate();
		
		if(i1 == null) return (i2 == null) ? 0 : 1;
		
		if(i2 == null) return -1;
		
		return 0 - i1.compareTo(i2);
	}

}
