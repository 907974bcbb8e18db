/*
 * Marks every occurrence of one keyword in a text with a span that draws it in a given color
 * without an underline. highlightKeyword returns the spanned text for a TextView.
 */
package app.answer;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class KeywordSpans {
    /**
     * 把关键字resultKey高亮显示
     *
     * @param resultData 总文本
     * @param resultKey  指定关键字
     * @param color      指定关键字需要变的颜色
     * @return 变色的SpannableString
     */
    public static SpannableString highlightKeyword(String resultData, final String resultKey, int color) {

        SpannableString resultSpan = new SpannableString(resultData);
        if (resultData.contains(resultKey)) {
            // offset maps indices in the shrinking resultData back to the original text. For
            // "abcab" and key "ab": the first span is 0–2, offset becomes 2 and the rest is "cab";
            // the second match is at 1, so its span is 3–5.
            int offset = 0;// length of the text already searched
            while ((resultData.contains(resultKey))) {
                // A ClickableSpan is used only for its updateDrawState, which sets the color; its
                // onClick does nothing.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);//去掉下划线
                    }
                };

                resultSpan.setSpan(span, resultData.indexOf(resultKey) + offset, resultData.indexOf(resultKey) + offset +
                        resultKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Everything up to the end of this match is cut off, so the next search starts
                // just after it and matches never overlap.
                int consumed = resultData.indexOf(resultKey) + resultKey.length();
                offset += consumed;
                resultData = resultData.substring(consumed);
            }
        }

        return resultSpan;
    }
}
