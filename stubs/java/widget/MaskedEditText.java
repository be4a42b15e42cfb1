// Stand-in for the MaskedEditText library widget (not served by Maven Central here): an EditText
// that shows what is typed through a mask. Each '#' of the mask takes one typed digit; a '#' not
// yet filled shows the hint's character at the same place (so "+7 (912) 3●●–●●–●●"), or, with
// no hint, the text ends after the last typed digit. The masked text is written past the field's
// input filters, and the app's own watchers see each change once, after it is masked.
package widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {

    private String mask;
    private String rawText = "";
    private boolean formatting;

    public MaskedEditText(Context context) {
        super(context);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || mask == null) return;
                rawText = extractRaw(s.toString());
                format(s);
            }
        });
    }

    /** Watchers added from outside don't see the widget's own re-formatting. */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting) watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting) watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) watcher.afterTextChanged(s);
            }
        });
    }

    /** A new mask starts empty. */
    public void setMask(String mask) {
        this.mask = mask;
        rawText = "";
        format(getText());
    }

    /** The typed digits without the mask's characters. */
    public String getRawText() {
        return rawText;
    }

    private int slots() {
        int n = 0;
        for (int i = 0; i < mask.length(); i++) if (mask.charAt(i) == '#') n++;
        return n;
    }

    private String extractRaw(String text) {
        if (mask == null) return text;
        String digits = text.replaceAll("\\D", "");
        int first = mask.indexOf('#');
        String prefix = (first < 0 ? mask : mask.substring(0, first)).replaceAll("\\D", "");
        if (!prefix.isEmpty() && text.trim().startsWith("+") && digits.startsWith(prefix)) {
            digits = digits.substring(prefix.length());
        }
        return digits.length() > slots() ? digits.substring(0, slots()) : digits;
    }

    private void format(Editable editable) {
        if (editable == null) return;
        CharSequence hint = getHint();
        StringBuilder out = new StringBuilder();
        int slot = 0;
        int cursor = 0;
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c != '#') {
                out.append(c);
                if (slot < rawText.length()) cursor = out.length();
            } else if (slot < rawText.length()) {
                out.append(rawText.charAt(slot++));
                cursor = out.length();
            } else if (hint != null && slot < hint.length()) {
                out.append(hint.charAt(slot++));
            } else {
                break;
            }
        }
        if (hint == null) out.setLength(rawText.isEmpty() ? 0 : cursor);
        InputFilter[] filters = editable.getFilters();
        formatting = true;
        editable.setFilters(new InputFilter[0]);
        editable.replace(0, editable.length(), out);
        editable.setFilters(filters);
        formatting = false;
        int start = rawText.isEmpty() ? Math.max(0, mask.indexOf('#')) : cursor;
        setSelection(Math.min(start, length()));
    }
}
