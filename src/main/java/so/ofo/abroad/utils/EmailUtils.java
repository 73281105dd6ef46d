/*
 * Validates an email string with a regular expression and maps each VerifyResults value to a
 * localized message from the application resources. verifyEmail never returns SENSITIVE_ERROR, but
 * getErrorMessage still maps it.
 */
package so.ofo.abroad.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;

public class EmailUtils {

    /**
     * 邮箱校验
     */
    public static VerifyResults verifyEmail(String email){
        // Whitespace-only input counts as empty.
        if (TextUtils.isEmpty(email)||email.trim().length()==0){
            return VerifyResults.EMPTY_ERROR;
        }else{
            Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}");
            Matcher matcher = pattern.matcher(email);
            if(!matcher.matches()){
                return VerifyResults.SPELL_ERROR;
            }
            return VerifyResults.VALID;
        }
    }

    public enum VerifyResults{
        VALID,//validate
        SENSITIVE_ERROR,
        SPELL_ERROR,
        EMPTY_ERROR,
    }


    public static String getErrorMessage(VerifyResults results){
        // VALID and EMPTY_ERROR both fall through to the empty-error message.
        int strId =R.string.email_empty_error;
        if (results==VerifyResults.SENSITIVE_ERROR){
            strId = R.string.email_sensitive_error;
        }else if (results==VerifyResults.SPELL_ERROR){
            strId = R.string.email_spell_error;
        }
        return AbroadApplication.getInstance().getResources().getString(strId);
    }

}
