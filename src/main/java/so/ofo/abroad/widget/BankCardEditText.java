/*
 * Edit text that regroups a typed card number into blocks of four digits separated by spaces, and
 * keeps the cursor next to what was typed. Before each change, a watcher records the old length
 * and space count. onTextChanged copies the new text and decides whether to reformat.
 * afterTextChanged rebuilds the spaced string and writes it back with setText. getTextWithoutSpace
 * returns the digits without the separators.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class BankCardEditText extends AppCompatEditText {

    public BankCardEditText(Context context) {
        super(context);
        addTextChangedListener(new CardTextWatcher());
    }

    public BankCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new CardTextWatcher());
    }

    class CardTextWatcher implements TextWatcher {

        private char[] chars;
        int lastLength = 0;
        int currentLength = 0;
        boolean needChange = false;
        int cursorPocisionId = 0;
        /**
         * Holds a copy of the latest text. It is cleared before each change, refilled in
         * onTextChanged, and rewritten in place by afterTextChanged.
         */
        private StringBuffer tem = new StringBuffer();
        int space = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.currentLength = s.length();
            tem.append(s.toString());
            // needChange turns off when it was already on. So the setText issued from
            // afterTextChanged re-enters here, resets the flag, and stops the nested
            // afterTextChanged from formatting again. Text of three or fewer characters is never
            // reformatted.
            if (this.currentLength != this.lastLength && this.currentLength > 3 && !this.needChange) {
                this.needChange = true;
            } else {
                this.needChange = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.lastLength = s.length();
            if (tem.length() > 0) {
                tem.delete(0, tem.length());
            }
            space = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    space++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (this.needChange) {
                this.cursorPocisionId = getSelectionEnd();
                // Strips every space; the index advances only when no character was removed, so
                // runs of spaces are all caught.
                for (int i = 0; i < this.tem.length(); ) {
                    if (this.tem.charAt(i) == ' ') {
                        this.tem.deleteCharAt(i);
                    } else {
                        i++;
                    }
                }
                int spaceNum = 0;

                // Spaces go in at indices 4, 9, 14 and 19 of the growing string, which is after
                // every four digits up to the sixteenth. For example, 123456789 becomes 1234 5678
                // 9.
                for (int index = 0; index < this.tem.length(); index++) {
                    if ((index == 4) || (index == 9) || (index == 14) || (index == 19)) {
                        this.tem.insert(index, ' ');
                        spaceNum++;
                    }
                }

                // Only added spaces move the cursor. Typing the fifth digit after 1234 leaves the
                // cursor at 5; one new space makes it 6, right after the 5 in 1234 5.
                if (spaceNum > space) {
                    this.cursorPocisionId = (this.cursorPocisionId + (spaceNum - space));
                }
                this.chars = new char[this.tem.length()];
                this.tem.getChars(0, this.tem.length(), this.chars, 0);
                String str = this.tem.toString();
                if (this.cursorPocisionId > str.length()) {
                    this.cursorPocisionId = str.length();
                } else if (this.cursorPocisionId < 0) {
                    this.cursorPocisionId = 0;
                }
                setText(str);
                Editable etext = getText();
                // If the position is still out of range for the new text, the cursor goes to the
                // end instead.
                try {
                    Selection.setSelection(etext, this.cursorPocisionId);
                } catch (IndexOutOfBoundsException e) {
                    Selection.setSelection(etext, etext.length());
                }
                this.needChange = false;
            }
        }
    }

    public String getTextWithoutSpace() {
        String text = super.getText().toString();
        // Empty or null text gives an empty string.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace(" ", "");
    }
}
