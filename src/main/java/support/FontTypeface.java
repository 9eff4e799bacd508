package support;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces that the list and form screens apply to headers, sub headers, descriptions and
 * tags. They are the system families, so every script the language setting picks is covered.
 */
public class FontTypeface {

    public FontTypeface(Context context) {
    }

    public Typeface getHeaderTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public Typeface getSubheaderTypeface() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public Typeface getDescriptionTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public Typeface getTagTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
