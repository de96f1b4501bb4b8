/*
 * Orders contacts by name using a Collator for the Polish locale, so accented letters sort by that
 * language's rules. A null contact, or a comparison that throws, counts as equal.
 */
package com.quamelio.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ContactListsSorter implements Comparator{

	@Override
	public int compare(Object arg0, Object arg1) {
		Contact contact1 = (Contact) arg0;
		Contact contact2 = (Contact) arg1;
		int i = 0;
		if (contact1 != null && contact2 != null){
			String name1 = contact1.getName();
			String name2 = contact2.getName();
			Collator c = Collator.getInstance(new Locale("pl","PL"));
			try{
				i = c.compare(name1, name2);
			}catch(Exception e){
				i = 0;
			}

		}
		return i;
	}

}
