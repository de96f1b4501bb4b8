/*
 * Orders clients by the time they left, earliest first, using Time.compare. If either argument is
 * null, the two count as equal.
 */
package com.quamelio.model;

import android.text.format.Time;

import java.util.Comparator;

class OfflineClientsSorter implements Comparator{

	@Override
	public int compare(Object object1, Object object2) {
		Client c1 = null;
		Client c2 = null;
		int result;
		if (object1 != null && object2 != null){
			c1 = (Client) object1;
			c2 = (Client) object2;
		}

		if (c1 != null && c2 != null){
			Time time1 = c1.getLeftSystemTime();
			Time time2 = c2.getLeftSystemTime();
			result = Time.compare(time1, time2);
		}else{
			result = 0;
		}
		return result;
	}

}
