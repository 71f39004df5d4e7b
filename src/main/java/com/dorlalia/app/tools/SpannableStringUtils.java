/*
 * Colours keyword matches in a TextView with foreground colour spans.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dorlalia.app.R;

public class SpannableStringUtils {

    /**
     * Shows text in textView with every occurrence of keyWord in the app's red.
     */
    public static void setForegroundColorSpan(Context context, String text, String keyWord, TextView textView) {
        // Either string empty sets the plain text; an empty keyword would otherwise match at the
        // same index again and again.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWord)) {
            textView.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        int color = ContextCompat.getColor(context, R.color.app_red);
        // The search resumes after each match, so matches never overlap: keyword "aa" in "aaaa"
        // colours 0-2 and 2-4, two spans.
        for (int i = text.indexOf(keyWord); i >= 0; i = text.indexOf(keyWord, i + keyWord.length()))
            span.setSpan(new ForegroundColorSpan(color), i, i + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
