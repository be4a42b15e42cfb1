/*
 * Response carrying a ThemeColors object under the color_scheme key; it is null when that key is
 * absent.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.core.model.ThemeColors;

public class ColorSchemeResponse extends CommonResult {

    @Expose @SerializedName("color_scheme") private ThemeColors colorScheme;

    public ThemeColors getColorScheme() {
        return colorScheme;
    }
}
