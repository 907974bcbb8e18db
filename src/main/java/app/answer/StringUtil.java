/*
 * Null-tolerant string checks through TextUtils: null counts as empty, and two nulls are equal.
 */
package app.answer;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
