/*
 * Holds theme colours read from JSON under snake_case keys. Each value is kept exactly as the
 * string received. Nothing is parsed here and there are no defaults, so a missing key leaves its
 * getter returning null. Callers must handle null and parse the colour format themselves.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThemeColors {
    @Expose
    @SerializedName("primary_color")
    private String primaryColor;

    @Expose
    @SerializedName("primary_text_color")
    private String primaryTextColor;

    @Expose
    @SerializedName("accent_color")
    private String accentColor;

    @Expose
    @SerializedName("accent_text_color")
    private String accentTextColor;

    @Expose
    @SerializedName("background_color")
    private String backgroundColor;

    @Expose
    @SerializedName("background_text_color")
    private String backgroundTextColor;

    @Expose
    @SerializedName("background_text_secondary_color")
    private String backgroundTextSecondaryColor;

    /**
     * "tabbar_color" and "tab_color" are separate keys with separate getters.
     */
    @Expose
    @SerializedName("tabbar_color")
    private String tabbarColor;

    @Expose
    @SerializedName("tab_color")
    private String tabColor;

    public String getAccentColor() {
        return accentColor;
    }

    public String getAccentTextColor() {
        return accentTextColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * This getter reads the "background_text_secondary_color" key, distinct from
     * "background_text_color" returned by getBackgroundTextColor.
     */
    public String getBackgroundTextSecondaryColor() {
        return backgroundTextSecondaryColor;
    }

    public String getBackgroundTextColor() {
        return backgroundTextColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public String getTabbarColor() {
        return tabbarColor;
    }

    public String getTabColor() {
        return tabColor;
    }
}
