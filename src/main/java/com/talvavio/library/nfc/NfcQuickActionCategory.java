/*
 * Holds a category id and name; the natural order sorts by id, and CategoryNameComparator sorts by
 * name instead.
 */
package com.talvavio.library.nfc;

import java.util.Comparator;

/*************************************
 * Classes that stores category of actions
 **************************************/
public class NfcQuickActionCategory implements Comparable<NfcQuickActionCategory> {

	public static Comparator<NfcQuickActionCategory> CategoryNameComparator 
    = new Comparator<NfcQuickActionCategory>() {

      // Case-sensitive order; a null name throws.
      public int compare(NfcQuickActionCategory oneQuickActionCategory, 
    		  NfcQuickActionCategory otherQuickActionCategory) {
        //Compare categories based on its name
        return oneQuickActionCategory.getCategoryName().compareTo(otherQuickActionCategory.getCategoryName());
      }
    };
	
	private int id;
	private String name;
	public NfcQuickActionCategory(int pId, String pName) {
		id = pId;
		name = pName;
	}
	
	public int getCategoryId() {
		return id;
	}
	
	public String getCategoryName() {
		return name;
	}

	@Override
	public int compareTo(NfcQuickActionCategory anotherQuickActionCategory) {
		// Explicit comparisons avoid the overflow that subtracting far-apart ids could cause.
		int first = getCategoryId();
        int second = anotherQuickActionCategory.getCategoryId();
        
        if (first < second)
            return -1;
        else if (first > second)
            return +1;
        else
        	return 0;
	}
}
