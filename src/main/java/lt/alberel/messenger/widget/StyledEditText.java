package lt.alberel.messenger.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A form field: a frame holding an EditText, whose text is read and written as a String. The
 * layout's android:inputType (e.g. textPassword for a masked field) and android:hint apply to the
 * inner field. Once an OnClickListener is set on the view (a field filled by a picker, like the
 * birthday), the inner field takes no focus or typing and every tap goes to that listener.
 */
public class StyledEditText extends FrameLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private EditText mEditText;

    public StyledEditText(Context context) {
        super(context);
        init(null);
    }

    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mEditText = new EditText(getContext());
        int inputType = InputType.TYPE_CLASS_TEXT;
        String hint = null;
        if (attrs != null) {
            inputType = attrs.getAttributeIntValue(ANDROID_NS, "inputType", inputType);
            int hintId = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            hint = hintId != 0 ? getContext().getString(hintId)
                    : attrs.getAttributeValue(ANDROID_NS, "hint");
        }
        mEditText.setInputType(inputType);
        mEditText.setHint(hint);
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * A listener makes the field click-only (filled by code); null makes it typeable again.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        boolean typeable = listener == null;
        mEditText.setFocusable(typeable);
        mEditText.setFocusableInTouchMode(typeable);
        mEditText.setCursorVisible(typeable);
        mEditText.setLongClickable(typeable);
    }

    /**
     * While click-only, touches stop here so the frame handles them as its own click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return hasOnClickListeners() || super.onInterceptTouchEvent(event);
    }
}
