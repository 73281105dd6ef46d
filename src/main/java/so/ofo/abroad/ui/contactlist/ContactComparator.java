/*
 * Orders contacts by their sort letters, with "#" placed after every other value. Pairs where both
 * are "#" or neither is "#" fall back to String.compareTo. Example: "B" vs "#" gives -1, "#" vs
 * "A" gives 1, and "A" vs "B" is negative. The raw compare casts both arguments, so anything that
 * is not a ContactBean throws ClassCastException.
 */
package so.ofo.abroad.ui.contactlist;

import java.util.Comparator;

import so.ofo.abroad.bean.ContactBean;

public class ContactComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBySortLetters((ContactBean) lhs, (ContactBean) rhs);
    }

    /**
     * 根据首字母进行比较，其中#和其它进行比较时大于其它字符
     */
    public int compareBySortLetters(ContactBean contact1, ContactBean contact2) {
        int result;
        if (!contact1.getSortLetters().equals("#") && contact2.getSortLetters().equals("#")) {
            result = -1;
        } else if (contact1.getSortLetters().equals("#") && !contact2.getSortLetters().equals("#")) {
            result = 1;
        } else {
            result = contact1.getSortLetters().compareTo(contact2.getSortLetters());
        }
        return result;
    }


}
