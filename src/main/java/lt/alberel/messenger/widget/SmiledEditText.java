package lt.alberel.messenger.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import lt.alberel.messenger.model.SpanPicture;

/**
 * The message field. The text holds each smile as its code, shown as the smile's picture, so a
 * smile inserted from SmilePopup, typed or pasted looks the same; getRawMessage() gives the text
 * with the codes, as it is sent.
 */
public class SmiledEditText extends EditText {

    public SmiledEditText(Context context) {
        super(context);
        init();
    }

    public SmiledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmiledEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SmiledTextView.addSmiles(getContext(), s);
            }
        });
    }

    /**
     * Puts the smile's code in place of the selection (or at the cursor, or at the end when the
     * field has no cursor) and moves the cursor after it.
     */
    public void insertSmile(SpanPicture smile) {
        if (smile == null || smile.getCode() == null) {
            return;
        }
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start < 0 || end < 0) {
            start = text.length();
            end = start;
        }
        int from = Math.min(start, end);
        text.replace(from, Math.max(start, end), smile.getCode());
        setSelection(from + smile.getCode().length());
    }

    /**
     * The text as typed, each smile as its code.
     */
    public String getRawMessage() {
        return getText().toString();
    }
}
