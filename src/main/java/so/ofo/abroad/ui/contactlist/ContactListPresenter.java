/*
 * Actions the contact list screen asks of its presenter: load, invite and release.
 */
package so.ofo.abroad.ui.contactlist;

import java.util.List;

public interface ContactListPresenter {

   void loadContacts();

   void inviteContacts(List<String> phones);

   void release();
}
