/*
 * Orders contacts for a sorted contact list. Contacts whose first character is English come before
 * all others. Within the same group, contacts are ordered by default-locale collation of their
 * first character, and ties are broken by collating show names. Subclasses supply the first
 * character, the English flag and the show name.
 */
package com.alibaba.mobileim.gingko.model.contact;

import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.text.Collator;

public abstract class AbstractContact implements IWxContact {

	private static final Collator collator = Collator
			.getInstance();

	@Override
	public int compareTo(IWxContact another) {
		int result = -1;
		// A null contact always sorts after this one, because -1 is returned.
		if (another == null) {
			return result;
		}
		boolean englishThis = isFirstCharEnglish();
		boolean englishAnother = another.isFirstCharEnglish();
		if (englishThis) {
			if (!englishAnother) {
				result = -1;
			} else {
				result = collator.compare(getFirstChar(), another.getFirstChar());
				if (result == 0) {
					if(getShowName() == null){
						// A null show name sorts after any non-null one, and two null names
						// compare equal, so the null checks keep the collator from being given
						// null.
						result = another.getShowName() == null ? 0 : 1;
					} else {
						result = another.getShowName() == null ? -1 : collator.compare(getShowName(), another.getShowName());
					}
				}
			}
		} else {
			if (englishAnother)
				result = 1;
			else {
				result = collator.compare(getFirstChar(), another.getFirstChar());
				if (result == 0) {
					if(getShowName() == null){
						result = another.getShowName() == null ? 0 : 1;
					} else {
						result = another.getShowName() == null ? -1 : collator.compare(getShowName(), another.getShowName());
					}
				}
			}
		}
		return result;
	}

}
