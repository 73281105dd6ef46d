/*
 * Plain mutable holder for profile fields, all written through setters rather than parsed here.
 * Being Serializable lets the whole object travel as one Intent extra.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;

/**
 * The Facebook profile handed to the verify-code screen (extra FACEBOOK_INFO).
 */
public class FaceBookInfo extends BaseBean implements Serializable {
    private String name;
    private String email;
    private String img;
    /**
     * Kept as an int; the caller decides what each number stands for, and nothing here checks it.
     */
    private int sex;
    /**
     * Both age bounds stay 0 when never set, and no check keeps ageMin at or below ageMax.
     */
    private int ageMax;
    private int ageMin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAgeMax() {
        return ageMax;
    }

    public void setAgeMax(int ageMax) {
        this.ageMax = ageMax;
    }

    public int getAgeMin() {
        return ageMin;
    }

    public void setAgeMin(int ageMin) {
        this.ageMin = ageMin;
    }
}
