/*
 * Static helpers shared across screens. They cover checking Retrofit responses, deriving colors,
 * formatting prices and bonus numbers, testing clock times against a range, and small window and
 * keyboard chores. All response checks funnel into one checkResponse, and the many color aliases
 * funnel into withHalfAlpha or darkenColor. formatPrice and formatBonuses share one number format,
 * and formatPrice adds the currency sign from localized texts.
 */
package app.basket2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import retrofit2.Response;
import ru.dalnedor.otf.core.model.response.CommonResult;

public class AppUtils {

    /**
     * True when the call reached the server, a body came back and the body does not report a
     * failure. Otherwise the reason is shown (when there is a context) and, with finishOnError,
     * OK on the message finishes the activity.
     */
    public static boolean checkResponse(Context context, Response<?> response, boolean finishOnError) {
        // Checks run in order: HTTP status first, then a missing body, then the body's own success
        // flag. A body that is not a CommonResult passes as soon as it is present.
        String error = null;
        if (!response.isSuccessful())
            error = "Ошибка сервера: " + response.code();
        else if (response.body() == null)
            error = "Пустой ответ от сервера";
        else if (response.body() instanceof CommonResult && !((CommonResult) response.body()).isSuccess())
            error = ((CommonResult) response.body()).getErrDescription();
        if (error == null) return true;
        // The message shows only on failure. A successful check has no visible effect.
        Dialogs.showMessageWithOk(context, error, finishOnError);
        return false;
    }

    /**
     * Every alias below calls this overload, so none of them finish the activity on error. Only
     * validateResponse passes the flag through.
     */
    public static boolean checkResponse(Context context, Response<?> response) {
        return checkResponse(context, response, false);
    }

    public static boolean validateResponse(Context context, Response<?> response, boolean finishOnError) {
        return checkResponse(context, response, finishOnError);
    }

    public static boolean isResponseOk(Context context, Response<?> response) {
        return checkResponse(context, response);
    }

    public static boolean isResponseSuccessful(Context context, Response<?> response) {
        return checkResponse(context, response);
    }

    public static boolean isResponseValid(Context context, Response<?> response) {
        return checkResponse(context, response);
    }

    public static boolean isValidResponse(Context context, Response<?> response) {
        return checkResponse(context, response);
    }

    /**
     * Perceived brightness below one half: 0xFF000000 is dark, 0xFFFFFFFF and 0xFFFFFF00 are not.
     */
    public static boolean isDarkColor(int color) {
        // Alpha is ignored. Mid grey 0xFF808080 gives 128/255, darkness 0.498, so not dark.
        // 0xFF7F7F7F gives darkness 0.502, so dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    /**
     * The colour at half opacity, for backdrops and overlays; applying it twice changes nothing.
     */
    public static int withHalfAlpha(int color) {
        // Keeps the RGB bits and forces alpha to 0x80 (128). For example, 0xFF123456 and
        // 0x00123456 both give 0x80123456.
        return (color & 0x00FFFFFF) | 0x80000000;
    }

    public static int toOverlayColor(int color) {
        return withHalfAlpha(color);
    }

    public static int toBackdropColor(int color) {
        return withHalfAlpha(color);
    }

    public static int getOverlayColor(int color) {
        return withHalfAlpha(color);
    }

    public static int getContrastColor(int color) {
        return withHalfAlpha(color);
    }

    /**
     * The colour with its brightness cut to 80%.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value channel changes. A value of 1.0 becomes 0.8 while hue and saturation
        // stay, and the original alpha is put back.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int adjustColor(int color) {
        return darkenColor(color);
    }

    /**
     * Digits grouped by spaces, at most two decimals, then the currency sign: 1350 gives
     * "1 350 ₽", 99.5 gives "99.5 ₽".
     */
    public static String formatPrice(float price) {
        // The currency HTML code is turned into text by Html.fromHtml, and the concatenation takes
        // its string form.
        return formatNumber(price) + " " + Html.fromHtml(LocalizedTexts.getCurrency().getHtmlCode());
    }

    public static String formatBonuses(float bonuses) {
        return formatNumber(bonuses);
    }

    /**
     * New symbols come from the default locale, so both separators are forced here to keep output
     * the same everywhere. DecimalFormat rounds half-even to two decimals, so 1234.567 gives "1
     * 234.57" and 5 gives "5".
     */
    private static String formatNumber(float value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        symbols.setDecimalSeparator('.');
        return new DecimalFormat("#,##0.##", symbols).format(value);
    }

    /**
     * Times are "H:m" (zero padding optional); both ends count as inside. A range whose end is
     * before its start runs past midnight: 22:00-2:00 holds 23:30 and 1:00.
     */
    public static boolean isTimeInRange(String start, String end, String time) {
        // For 22:00 to 2:00, from is 1320 and to is 120. Now 90 passes the second test because 90
        // <= 120, while 600 fails both.
        int from = toMinutes(start), to = toMinutes(end), now = toMinutes(time);
        if (from <= to) return now >= from && now <= to;
        return now >= from || now <= to;
    }

    /**
     * Only hours and minutes count, so "12:30:15" is 750. Text without a colon or non-numeric
     * parts throws instead of returning a value.
     */
    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Replaces the status bar color of this activity's window only.
        activity.getWindow().setStatusBarColor(color);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new unattached view stands in so the call below has a view to
        // ask for a token.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read from the default display metrics, in pixels.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static void expand(View view, int duration) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapse(View view, int duration) {
        view.setVisibility(View.GONE);
    }

    /**
     * The pickup-point marker shows the brand image of the splash screen's top.
     */
    public static String getMarkerUrl(Context context) {
        // Returns whatever URL is stored for the top image, so the marker changes whenever that
        // preference changes.
        return Prefs.getTopImageUrl(context);
    }

    /**
     * A signed-in user is no longer a guest.
     */
    public static void onLoggedIn(Context context) {
        // Clears the skipped-auth flag so later checks treat the user as signed in.
        Prefs.setAuthSkipped(false, context);
    }
}
