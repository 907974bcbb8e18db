/*
 * Wraps the text in a SpannableString and marks every run of digits, with an optional decimal
 * part, using the provider's color, relative size and bold. In "+50金币=0.30元现金" the two matches are
 * "50" and "0.30". A null text becomes an empty string, so nothing is marked.
 */
package app.answer;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reward texts such as "+50金币=0.30元现金": every amount in them is highlighted. */
public class TextFormatter {
    private static final Pattern AMOUNT = Pattern.compile("\\d+(\\.\\d+)?");

    public static CharSequence format(String text, HighlightStyleProvider style) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        Matcher m = AMOUNT.matcher(result);
        while (m.find()) {
            // Each match gets new span objects, because setting one span instance again would move
            // it instead of adding a second range.
            result.setSpan(new ForegroundColorSpan(style.getColor()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new RelativeSizeSpan(style.getRelativeSize()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
