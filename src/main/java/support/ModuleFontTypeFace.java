/*
 * Gives the dashboard's typefaces by system family name: headers use medium sans-serif and sub
 * headers regular sans-serif, both at normal style.
 */
package support;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the dashboard tiles and cards.
 */
public class ModuleFontTypeFace {

    public ModuleFontTypeFace(Context context) {
    }

    public Typeface getHeaderTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public Typeface getSubheaderTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
