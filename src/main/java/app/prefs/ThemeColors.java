/*
 * Stores theme colors as packed ARGB ints in the private SharedPreferences file "colors".
 * applyTheme parses each color string from the server model and writes it, and the getters read
 * the same keys, using built-in defaults until a color has been stored. getBackgroundContrastColor
 * is derived from the stored background rather than stored itself, and getSeparatorColor is fixed.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.basket2.AppUtils;

public class ThemeColors {

    /**
     * Opened lazily by readColor, writeColor or applyTheme, whichever runs first.
     */
    private static SharedPreferences prefs;

    public static int getAccentColor(Context context) {
        // Defaults are signed ints in Color's ARGB layout; opaque colors come out negative because
        // the alpha byte sets the sign bit.
        return readColor(context, "accent_color", -1303212);
    }
    public static int getAccentTextColor(Context context) {
        return readColor(context, "accent_text_color", -1);
    }

    public static int getBackgroundColor(Context context) {
        return readColor(context, "background_color", -1);
    }

    public static int getBackgroundTextSecondaryColor(Context context) {
        return readColor(context, "background_text_secondary_color", -7566196);
    }

    public static int getBackgroundTextColor(Context context) {
        return readColor(context, "background_text_color", -16777216);
    }

    public static int getBackgroundContrastColor(Context context) {
        // Follows whatever background is stored, so it changes after applyTheme writes a new
        // background; the result is one of two fixed ints.
        return AppUtils.isDarkColor(getBackgroundColor(context)) ? -11316397 : -1;
    }

    public static int getSeparatorColor() {
        // Parsed on every call and not read from prefs, so applyTheme cannot change it.
        return Color.parseColor("#ededed");
    }

    public static int getPrimaryColor(Context context) {
        return readColor(context, "primary_color", -397077);
    }

    public static int getPrimaryTextColor(Context context) {
        return readColor(context, "primary_text_color", -16777216);
    }

    public static int getTabbarColor(Context context) {
        return readColor(context, "tabbar_color", -921103);
    }

    public static int getTabColor(Context context) {
        return readColor(context, "tab_color", -6184543);
    }

    private static int readColor(Context context, String key, int defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }

    private static void writeColor(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        }
        // Each write is its own apply, so the nine colors are not committed as one unit.
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Each color is parsed and written in its own try, so a null or unparsable string skips only
     * that key, which keeps its previous value or falls back to the getter's default.
     */
    public static void applyTheme(Context context, ru.dalnedor.otf.core.model.ThemeColors themeColors) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        }
        try {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse and
            // NullPointerException for a null one; a null themeColors also lands in each catch.
            writeColor(context, "primary_color", Color.parseColor(themeColors.getPrimaryColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            writeColor(context, "primary_text_color", Color.parseColor(themeColors.getPrimaryTextColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            writeColor(context, "accent_color", Color.parseColor(themeColors.getAccentColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            writeColor(context, "accent_text_color", Color.parseColor(themeColors.getAccentTextColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            writeColor(context, "background_color", Color.parseColor(themeColors.getBackgroundColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            writeColor(context, "background_text_color", Color.parseColor(themeColors.getBackgroundTextColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            writeColor(context, "background_text_secondary_color", Color.parseColor(themeColors.getBackgroundTextSecondaryColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            writeColor(context, "tabbar_color", Color.parseColor(themeColors.getTabbarColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            writeColor(context, "tab_color", Color.parseColor(themeColors.getTabColor()));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
