/*
 * Checks a payment card number and CVC against card rules parsed once from the bankCardConfig.json
 * asset into the static cardRules list. validateCardNumber removes spaces and checks the 12 to 19
 * length. It narrows the rules by the first character through rulesForPrefix, and the first rule
 * whose prefix list or number interval claims the number decides the outcome. That rule then
 * checks length and the optional Luhn sum with isCardValid, then the CVC length with isCvcValid.
 * The result is one of the four int constants, and the three nested beans are also Parcelable.
 */
package so.ofo.abroad.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import so.ofo.abroad.AbroadApplication;

/**
 * 卡号校验
 */
@NBSInstrumented
public class BankCardNumUtils {

    /**
     * 验证结果常量
     */
    private static final int VALID_RESULT = 1; //验证通过
    /**
     * 号码无效
     */
    private static final int INVALID_CARD = -1; //号码无效
    /**
     * cvc长度无效
     */
    private static final int INVALID_CARD_CVC = -2;//cvc长度无效
    /**
     * 此国家不支持此卡
     */
    private static final int CARD_NOT_SUPPORT_COUNTRY = -3;//此国家不支持此卡

    /**
     * Filled once by the static block below. If reading or parsing throws, the message is logged
     * and the list stays null.
     */
    private static List<CardRule> cardRules;

    static {
        try {
            // Runs when the class loads, so AbroadApplication.getInstance() must already return
            // the application before this class is first used.
            String json = StringUtils.readStream(AbroadApplication.getInstance().getResources().getAssets().open("bankCardConfig.json"));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<CardRule>, so Gson
            // builds CardRule objects rather than maps.
            Type type = new TypeToken<List<CardRule>>() {
            }.getType();
            // gson is a Gson here, so parsing goes through NBSGsonInstrumentation.fromJson with
            // the same json and type.
            cardRules = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, json, type) : gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }


    /**
     * Null input, or a length outside 12 to 19 after removing spaces, gives INVALID_CARD without
     * consulting the rules. Example: "4111 1111 1111 1111" becomes 16 characters. If a claiming
     * rule accepts it but does not list the CVC's length, the result is INVALID_CARD_CVC.
     */
    public static int validateCardNumber(String num, String cvc, String country) {

        // Starts as INVALID_CARD (-1), which is returned when num is null or fails the length
        // check.
        int result = -1;
        if (null != num) {
            // Only spaces are removed. Dashes or other separators stay and count toward the
            // length.
            num = num.replace(" ", "");
            if (num.length() >= 12 && num.length() <= 19) {
                List<CardRule> tempRules = rulesForPrefix(num);
                // Rules are tried in config order, and the first one that claims the number
                // decides. Later rules are not checked even if they would accept it.
                for (CardRule tempRule : tempRules) {
                    if (tempRule.isBelongToThisCard(num, country)) {
                        if (tempRule.isCardValid(num)) {
                            if (tempRule.isCvcValid(cvc)) {
                                result = VALID_RESULT;
                            } else {
                                result = INVALID_CARD_CVC;
                            }
                        } else {
                            result = INVALID_CARD;
                        }
                        return result;
                    }
                }
                // No rule with a matching first character claimed the number for this country.
                result = CARD_NOT_SUPPORT_COUNTRY;
            }
        }
        return result;
    }

    /**
     * Keeps, in config order, the rules whose preLetter contains the number's first character. An
     * empty result leads to CARD_NOT_SUPPORT_COUNTRY.
     */
    private static List<CardRule> rulesForPrefix(String num) {
        List<CardRule> list = new ArrayList<>();
        for (CardRule item : cardRules) {
            if (item.isPreLetterStart(num)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 定义卡号规则 bean
     */
    private static class CardRule implements Parcelable {
        private String cardName;
        /**
         * Holds the characters that may open a number for this rule. The first character of the
         * number is tested against it with contains.
         */
        private String preLetter;
        private List<String> numStartList;
        /**
         * Replaces numStartList when the country is "IN" and this list is non-empty.
         */
        private List<String> numStartListIN;
        private List<CardNumInterval> numIntervalList;
        /**
         * Allowed CVC lengths, counted after spaces are removed.
         */
        private List<Integer> cvcLength;
        private CardNumLenInterval lenInterval;
        /**
         * When true, isCardValid also requires the Luhn checksum to pass.
         */
        private boolean luhn;
        private String note;

        /**
         * Fields are read in the order writeToParcel writes them. The two must stay aligned, or
         * later fields receive the wrong values.
         */
        protected CardRule(Parcel in) {
            cardName = in.readString();
            preLetter = in.readString();
            numStartList = in.createStringArrayList();
            numStartListIN = in.createStringArrayList();
            numIntervalList = in.createTypedArrayList(CardNumInterval.CREATOR);
            lenInterval = in.readParcelable(CardNumLenInterval.class.getClassLoader());
            luhn = in.readByte() != 0;
            note = in.readString();
        }

        public static final Creator<CardRule> CREATOR = new Creator<CardRule>() {
            @Override
            public CardRule createFromParcel(Parcel in) {
                return new CardRule(in);
            }

            @Override
            public CardRule[] newArray(int size) {
                return new CardRule[size];
            }
        };

        /**
         * Example: with preLetter "45", "4111..." takes "4" and matches, while "3..." does not.
         */
        private boolean isPreLetterStart(String num){
            if (!TextUtils.isEmpty(num)){
                String tempStr = num.substring(0,1);
                return preLetter.contains(tempStr);
            }else{
                return false;
            }
        }

        /**
         * A number is claimed if it starts with a string from the country's prefix list, or if its
         * leading digits fall inside one of the intervals. Prefix lists are checked before
         * intervals.
         */
        private boolean isBelongToThisCard(String num, String country) {
            List<String> tempList = matchingNumStartList(country);
            if (null != tempList && tempList.size() > 0) {
                for (String tempStr : tempList) {
                    if (num.startsWith(tempStr)) {
                        return true;
                    }
                }
            }
            if (null != numIntervalList && numIntervalList.size() > 0) {
                for (CardNumInterval interval : numIntervalList) {
                    // With numStartLength 3, from 100 and to 199, "1504..." gives 150 and is
                    // claimed. A prefix with non-digit characters is not claimed by the interval.
                    String tempStr = num.substring(0, interval.getNumStartLength());
                    int tempNum;
                    try {
                        tempNum = Integer.valueOf(tempStr);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // Both bounds are inclusive.
                    if (tempNum >= interval.getFrom() && tempNum <= interval.getTo()) {
                        return true;
                    }
                }
            }
            return false;
        }

        private List<String> matchingNumStartList(String country) {
            List<String> result;
            // Other countries, a null country, or an IN rule without its own list all fall back to
            // numStartList.
            if ("IN".equals(country) && null != numStartListIN && numStartListIN.size() > 0) {
                result = numStartListIN;
            } else {
                result = numStartList;
            }
            return result;
        }

        private boolean isCardValid(String num) {
            boolean result = false;
            if (!TextUtils.isEmpty(num)) {
                // The lenInterval bounds are inclusive and apply on top of the 12 to 19 range
                // checked in validateCardNumber.
                boolean lenRight = num.length() >= lenInterval.getMin() && num.length() <= lenInterval.getMax();
                if (luhn) {
                    boolean luhnRight = isLuhnRight(num);
                    result = lenRight && luhnRight;
                } else {
                    result = lenRight;
                }
            }
            return result;
        }

        private boolean isCvcValid(String cvc) {
            boolean result;
            // A null or empty CVC is invalid. Spaces are stripped before the length lookup, so "12
            // 3" counts as length 3.
            if (TextUtils.isEmpty(cvc)) {
                result = false;
            } else {
                cvc = cvc.replace(" ", "");
                // The int length is boxed, so contains compares it against the Integer values in
                // cvcLength.
                result = cvcLength.contains(cvc.length());
            }
            return result;
        }

        /**
         * 验证是否满足 luhn 校验
         */
        private boolean isLuhnRight(String num) {
            // Example: "18" reversed is "81". Index 0 adds 8 to parity, and index 1 doubles 1 into
            // total as 2. Since 10 % 10 == 0, the number passes.
            int total = 0;
            int parity = 0;
            StringBuffer sb = new StringBuffer(num);
            StringBuffer resb = sb.reverse();//将获取的卡号对应的StringBuffer对象逆序
            //通过for循环获取每次要处理的一个字符
            for (int i = 0; i < resb.length(); i++) {
                // 通过charAt(index)方法获取到前数字符
                char ch = resb.charAt(i);
                //通过Character类的静态方法 digit(char ch, int redix) 获取参数ch的单个字符的十进制数字值
                int number = Character.digit(ch, 10);
                if ((i % 2) == 0) {//从末位开始的奇数位置，直接相加
                    parity += number;
                } else {//偶数位置，则乘上 2
                    number *= 2;
                    //进入此if方法，说明number有两位数，将两位数的高位数加上低位数的和
                    if (number > 9) {
                        // For example, digit 7 doubles to 14 and becomes 5.
                        number -= 9;
                    }
                    total += number;
                }
            }
            return (parity + total) % 10 == 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order of the Parcel constructor.
            dest.writeString(cardName);
            dest.writeString(preLetter);
            dest.writeStringList(numStartList);
            dest.writeStringList(numStartListIN);
            dest.writeTypedList(numIntervalList);
            dest.writeParcelable(lenInterval, flags);
            dest.writeByte((byte) (luhn ? 1 : 0));
            dest.writeString(note);
        }
    }

    /**
     * 卡号开头数范围 bean  IIN identification number
     */
    private static class CardNumInterval implements Parcelable {
        /**
         * Inclusive range for the leading numStartLength digits read as an integer. For example,
         * from 40 to 49 with numStartLength 2 claims numbers starting with 40 through 49.
         */
        private int from;
        private int to;
        private int numStartLength;

        /**
         * Reads from, to and numStartLength in the order writeToParcel writes them.
         */
        protected CardNumInterval(Parcel in) {
            from = in.readInt();
            to = in.readInt();
            numStartLength = in.readInt();
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public int getTo() {
            return to;
        }

        public void setTo(int to) {
            this.to = to;
        }

        public int getNumStartLength() {
            return numStartLength;
        }

        public void setNumStartLength(int numStartLength) {
            this.numStartLength = numStartLength;
        }

        public static final Creator<CardNumInterval> CREATOR = new Creator<CardNumInterval>() {
            @Override
            public CardNumInterval createFromParcel(Parcel in) {
                return new CardNumInterval(in);
            }

            @Override
            public CardNumInterval[] newArray(int size) {
                return new CardNumInterval[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(from);
            dest.writeInt(to);
            dest.writeInt(numStartLength);
        }
    }

    /**
     * 卡号长度范围 bean
     */
    private static class CardNumLenInterval implements Parcelable {
        /**
         * Inclusive bounds on the card number length, compared in isCardValid.
         */
        private int min;
        private int max;

        protected CardNumLenInterval(Parcel in) {
            min = in.readInt();
            max = in.readInt();
        }

        public static final Creator<CardNumLenInterval> CREATOR = new Creator<CardNumLenInterval>() {
            @Override
            public CardNumLenInterval createFromParcel(Parcel in) {
                return new CardNumLenInterval(in);
            }

            @Override
            public CardNumLenInterval[] newArray(int size) {
                return new CardNumLenInterval[size];
            }
        };

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(min);
            dest.writeInt(max);
        }
    }
}
