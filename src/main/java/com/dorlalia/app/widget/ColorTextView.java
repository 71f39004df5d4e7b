/*
 * Recolours every number in a TextView's text. setText wraps the text in a SpannableString and
 * puts a red foreground span over each match of the number pattern before passing it on.
 */
package com.dorlalia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorlalia.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that shows the numbers in its text (amounts, counts) in the app's red.
 */
@SuppressLint("AppCompatCustomView")
public class ColorTextView extends TextView {

    /**
     * Digits with an optional decimal part: in "12.50" the whole "12.50" matches, while "3."
     * matches only "3", since a dot needs digits after it.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // null goes straight through, because SpannableString cannot wrap it.
        if (text == null) {
            super.setText(text, type);
            return;
        }
        SpannableString colored = new SpannableString(text);
        Matcher m = NUMBER.matcher(text);
        while (m.find()) {
            colored.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.app_red)),
                    m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Forced to SPANNABLE, whatever type the caller asked for, so the colour spans are kept.
        super.setText(colored, BufferType.SPANNABLE);
    }
}
