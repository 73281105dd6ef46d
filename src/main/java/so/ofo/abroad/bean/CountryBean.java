/*
 * Describes one country: its name, index letter, calling code, phone number length and format,
 * currency and contact email. Gson's SerializedName maps the JSON keys name and ccc onto
 * countryName and countryCallingCode. The flag image is not read from a stored value but is looked
 * up from countryCode each time getFlagId runs.
 */
package so.ofo.abroad.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.utils.ImageUtils;

public class CountryBean extends BaseBean {

    /**
     * id : 2
     * name : 北京
     * headLetter : B
     */

    private int id;
    @SerializedName("name")
    private String countryName;
    private String headLetter;
    @SerializedName("ccc")
    private String countryCallingCode;// 国际码

    /**
     * phoneNumberLength and countSep are Integer and may be null, but their getters return int,
     * and unboxing a null throws NullPointerException, so read them only after they are set.
     */
    private Integer phoneNumberLength;//国家码对于的电话号码长度
    private int[] telFormat;
    private Integer countSep;
    private String currencyCode;
    private String currencySymbol;
    private String countryCode;
    private String email;
    private int flagId;

    public int getId() {
        return id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getHeadLetter() {
        return headLetter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setHeadLetter(String headLetter) {
        this.headLetter = headLetter;
    }

    public String getCountryCallingCode() {
        // Null and the empty string both come back as the empty string, so callers can concatenate
        // the result without a check.
        return TextUtils.isEmpty(countryCallingCode) ? "" : countryCallingCode;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    public int getPhoneNumberLength() {
        return phoneNumberLength;
    }

    public void setPhoneNumberLength(int phoneNumberLength) {
        this.phoneNumberLength = phoneNumberLength;
    }

    public int[] getTelFormat() {
        return telFormat;
    }

    public void setTelFormat(int[] telFormat) {
        this.telFormat = telFormat;
    }

    public int getCountSep() {
        return countSep;
    }

    public void setCountSep(int countSep) {
        this.countSep = countSep;
    }

    /**
     * Overloads the int setter; an Integer argument selects this one, which also accepts null.
     */
    public void setPhoneNumberLength(Integer phoneNumberLength) {
        this.phoneNumberLength = phoneNumberLength;
    }

    public void setCountSep(Integer countSep) {
        this.countSep = countSep;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getFlagId() {
        // Builds the name "flag_" plus the lower-cased country code, so IT gives flag_it and a
        // null code gives just flag_. Locale.ROOT keeps the lower-casing the same whatever the
        // device language.
        return ImageUtils.getMipmapId(AbroadApplication.getInstance(), getCountryCode() == null ? "flag_" : "flag_" + getCountryCode().toLowerCase(java.util.Locale.ROOT));
    }
}
