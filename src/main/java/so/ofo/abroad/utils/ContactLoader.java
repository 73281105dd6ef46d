/*
 * Reads the phone-number rows of the contacts provider and turns each row that has both a name and
 * a number into an unselected ContactBean. The name's pinyin supplies a sort letter for grouping
 * the list. A contact with several numbers yields one bean per number.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.bean.ContactBean;
import so.ofo.abroad.ui.contactlist.util.PinyinUtil;

public class ContactLoader {

  /**
   * Order matters: the loop reads the name at column 0 and the number at column 1 by position.
   */
  private static final String[] PHONE_PROJECTION = {
      ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,
      ContactsContract.CommonDataKinds.Phone.NUMBER};

  public static List<ContactBean> loadPhoneContacts(Activity context) {
    // A null context gives null rather than an empty list, while a null cursor gives an empty
    // list.
    List<ContactBean> contactList = null;
    if (context != null) {
      PinyinUtil tp = PinyinUtil.getInstance();
      contactList = new ArrayList<>();
      ContentResolver resolver = context.getContentResolver();
      Cursor phoneCursor =
          resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION,
              null, null, null);

      if (phoneCursor != null) {
        while (phoneCursor.moveToNext()) {
          String phoneNumber = phoneCursor.getString(1);
          String contactName = phoneCursor.getString(0);
          if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(contactName)) {
            ContactBean bean = new ContactBean();
            if (contactName == null) {
              contactName = "";
            }
            bean.setContactName(contactName);
            bean.setContactNumber(phoneNumber);
            bean.setSelected(false);
            String pinyin = tp.toPinyin(contactName);
            String sortString = "";
            if (pinyin.length() > 0) {
              sortString = pinyin.substring(0, 1).toUpperCase();
            }
            // Only an ASCII letter becomes the sort letter, so a pinyin starting with "w" gives
            // "W". One starting with a digit or symbol, or an empty pinyin, gives "#".
            if (sortString.matches("[A-Z]")) {
              bean.setSortLetters(sortString.toUpperCase());
            } else {
              bean.setSortLetters("#");
            }
            contactList.add(bean);
          }
        }
        phoneCursor.close();
      }
    }
    return contactList;
  }
}
