/*
 * Builds input masks for EditText fields: unmask removes the literal characters '.', '-', '/', '('
 * and ')', and insert returns a TextWatcher that rebuilds the formatted text after each edit. Each
 * '#' in the mask takes the next raw character, and other mask characters are copied as literals.
 */
package com.br.bradaro.funcoes;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mask {

    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "")
                .replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
    }

    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return new TextWatcher() {
            // setText inside onTextChanged fires the watcher again. This flag makes that nested
            // call only record old and return, instead of formatting a second time.
            boolean isUpdating;
            String old = "";

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = Mask.unmask(s.toString());
                String mascara = "";
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                for (char m : mask.toCharArray()) {
                    // Literal characters are added only while the text is getting longer, which is
                    // typing. When deleting, a literal position takes a raw character instead.
                    // Example: mask "###.###", old "123", new "1234" gives "123.4".
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }
                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        // Stops when the raw characters run out, so the result ends at the last
                        // filled position.
                        break;
                    }
                    i++;
                }
                isUpdating = true;
                ediTxt.setText(mascara);
                ediTxt.setSelection(mascara.length());
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        };
    }

}
