/*
 * Holds one boolean, isPermission, read and written through plain accessors.
 */
package so.ofo.abroad.bean;

public class UseContactPermission {

    boolean isPermission;

    public boolean isPermission() {
        return isPermission;
    }

    public void setPermission(boolean permission) {
        isPermission = permission;
    }

}
