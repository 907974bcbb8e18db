package app.answer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

/** Texts with parts in their own size, colour and weight. */
public class RichTextBuilder {

    /** A part of the text to style: its first occurrence gets the size (px), colour and weight. */
    public static class SpanItem {
        final String text;
        final int textSizePx;
        final int color;
        final boolean bold;

        public SpanItem(String text, int textSizePx, int color, boolean bold) {
            this.text = text;
            this.textSizePx = textSizePx;
            this.color = color;
            this.bold = bold;
        }
    }

    /** Styles each item's text where it stands in the text, searching on after the previous item. */
    public static CharSequence build(Context context, String text, List<SpanItem> items) {
        SpannableString result = new SpannableString(text);
        int from = 0;
        for (SpanItem item : items) {
            int start = text.indexOf(item.text, from);
            if (start < 0) {
                start = text.indexOf(item.text);
            }
            if (start < 0 || item.text.isEmpty()) {
                continue;
            }
            int end = start + item.text.length();
            result.setSpan(new ForegroundColorSpan(item.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.textSizePx > 0) {
                result.setSpan(new AbsoluteSizeSpan(item.textSizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.bold) {
                result.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = end;
        }
        return result;
    }

    /** The whole text in one colour ("#RRGGBB"). */
    public static CharSequence highlight(String text, String colorHex) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        result.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
