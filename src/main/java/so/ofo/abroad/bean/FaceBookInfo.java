package so.ofo.abroad.bean;

import java.io.Serializable;

/**
 * The Facebook profile handed to the verify-code screen (extra FACEBOOK_INFO).
 */
public class FaceBookInfo extends BaseBean implements Serializable {
    private String name;
    private String email;
    private String img;
    private int sex;
    private int ageMax;
    private int ageMin;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAgeMax(int ageMax) {
        this.ageMax = ageMax;
    }

    public void setAgeMin(int ageMin) {
        this.ageMin = ageMin;
    }
}
