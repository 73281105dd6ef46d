package so.ofo.abroad.utils;

public class CurrencyUtils {

    /** Same as TextUtil.prependPrefix: the amount with the currency in front. */
    public static String prependPrefix(String amount, String currency) {
        return TextUtil.prependPrefix(amount, currency);
    }
}
