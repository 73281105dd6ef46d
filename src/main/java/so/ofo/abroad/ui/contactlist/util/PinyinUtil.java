/*
 * Turns a string into letters for sorting. A single shared instance holds a pinyin format that is
 * set once in its constructor. toPinyin walks the text one char at a time, swaps each char that
 * pinyin4j can spell for its first spelling, and copies any other char through unchanged.
 */
package so.ofo.abroad.ui.contactlist.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin (lower case, no tones) so contacts sort by letter; other
 * characters stay as they are.
 */
public class PinyinUtil {

    /**
     * Created lazily by getInstance, which is synchronized so that two threads can't each build
     * their own copy.
     */
    private static PinyinUtil instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        // text must not be null. A char with several readings gets only the first spelling
        // pinyin4j returns, so a string with no Chinese chars, such as "A1", comes back as "A1".
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not thrown for this format
            }
            // A null or empty array means pinyin4j has no spelling for the char, for example a
            // Latin letter or a digit, so the char itself is kept.
            sb.append(spellings != null && spellings.length > 0 ? spellings[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
