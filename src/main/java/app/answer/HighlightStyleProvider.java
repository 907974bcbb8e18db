package app.answer;

import android.graphics.Color;

/** How TextFormatter shows the amounts of a reward text. */
public class HighlightStyleProvider {
    public int getColor() {
        return Color.parseColor("#FFE085");
    }

    public float getRelativeSize() {
        return 1.3f;
    }
}
