/*
 * Holds one phone contact's name, number, index letter and a selection flag as plain mutable
 * fields that callers set and read; nothing here is computed or checked.
 */
package so.ofo.abroad.bean;

/**
 * A phone contact offered for invitation; sortLetters is the index letter or "#".
 */
public class ContactBean extends BaseBean {
    private String contactName;
    private String contactNumber;
    private String sortLetters;
    /**
     * Starts false and changes only through setSelected; no other member of this class reads or
     * resets it.
     */
    private boolean selected;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
