/*
 * Shows text with wider letter gaps. The caller's text is stored unchanged, and a copy is
 * displayed with a no-break space between each pair of characters. Each inserted space is shrunk
 * or stretched by a ScaleXSpan. setText and setSpacing both rebuild the copy, while getText
 * returns the stored text.
 */
package com.milaria.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用 ScaleXSpan 实现字母间距
 */
public class LetterSpacingTextView extends AppCompatTextView {


    //正常间距，默认为0
    public class Spacing {
        public static final float NORMAL = 0.0f;
    }

    /**
     * The span scale is (spacing + 1) / 10. Spacing 0 draws each inserted space at 0.1 of its
     * width, and spacing 9 draws it at full width.
     */
    public float spacing = Spacing.NORMAL;
    public CharSequence originalText;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    private void applySpacing() {
        if (this.originalText == null) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i+1 < originalText.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // The inserted spaces sit at the odd indices. For example, "abc" becomes a, space, b,
            // space, c, so only indices 1 and 3 get a span.
            for (int i = 1; i < builder.toString().length(); i+=2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // This goes to the superclass directly. The overriding setText would overwrite
        // originalText with the spaced copy and call applySpacing again without end.
        super.setText(finalText, BufferType.SPANNABLE);
    }

}
