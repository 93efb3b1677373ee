/*
 * Compares two IWxContact objects: compare casts both arguments and delegates to compareContacts,
 * which as shown returns 0 for every pair, so all contacts rank equal.
 */
package unnamed;

import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.text.Collator;
import java.util.Comparator;

public class ContactComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    public ContactComparator() {
    }

    public int compare(Object object1, Object object2) {
        return this.compareContacts((IWxContact) object1, (IWxContact) object2);
    }

    public int compareContacts(IWxContact contact1, IWxContact contact2) {
        return 0;
    }
}
