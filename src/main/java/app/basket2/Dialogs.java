/*
 * Shows themed AlertDialogs. Each builder picks a dark or light dialog style from the brightness
 * of the theme background, colours the whole message with the background text colour through a
 * span, and tints the buttons with the accent colour once the dialog is shown. The public helpers
 * either lead into showConfirmDialog (two or three buttons) or into showMessageWithOk (a single OK
 * button), or build the stop-list dialog directly. Every show call catches
 * WindowManager.BadTokenException, so a dialog requested for a context whose window is gone is
 * silently dropped.
 */
package app.basket2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.net.SocketTimeoutException;

import app.prefs.ThemeColors;
import ru.dalnedor.sushistop.R;

public class Dialogs {
    /**
     * getButton returns null for a button that was never set, so the neutral button is tinted only
     * when the caller knows it was added.
     */
    private static void  tintButtonsWithOptionalNeutral(AlertDialog dialog, Context cntx, boolean tintNeutral, DialogInterface t) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(cntx));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(cntx));
        if (tintNeutral) dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ThemeColors.getAccentColor(cntx));
    }
    /**
     * Finishes the activity only when asked and when the context really is an Activity. Otherwise,
     * including when finishing was asked with a non-Activity context, it just cancels the dialog.
     */
    private static void finishOrCancel(boolean finish, Context cntx, DialogInterface dialog, int which) {
        if (finish && cntx instanceof Activity)
            ((Activity) cntx).finish();
        else
            dialog.cancel();
    }
    private static void tintPositiveButton(AlertDialog dialog, Context cntx, DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(cntx));
    }
    private static void tintPositiveAndNegativeButtons(AlertDialog dialog, Context cntx, DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(cntx));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(cntx));
    }

    public static void showMessageFinishingOnOk(Activity context, String message) {
        showMessageWithOk(context, message, true);
    }
    public static void showYesNoDialog(Context cntx, String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener, boolean cancellable) {
        showConfirmDialog(cntx, message, "Да", listener, "Нет", negativeListener, cancellable);
    }
    /**
     * The cancellable flag only adds a neutral cancel button with no listener, which simply
     * dismisses the dialog. It does not call setCancelable, so back-press dismissal keeps the
     * builder default.
     */
    public static void showConfirmDialog(Context cntx, String message, String yes, DialogInterface.OnClickListener listener, String no, DialogInterface.OnClickListener negativeListener, boolean cancellable) {
        boolean isDark = AppUtils.isDarkColor(ThemeColors.getBackgroundColor(cntx));
        final AlertDialog.Builder b = new AlertDialog.Builder(cntx
                , isDark ? R.style.DialogDark : R.style.DialogLight
        );

        SpannableString str = new SpannableString(message);
        // The span runs from 0 to the full length, so the whole message takes the theme text
        // colour over the style's default.
        str.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(cntx)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        b.setMessage(str)
                .setNegativeButton(no, negativeListener)
                .setPositiveButton(yes, listener);
        if (cancellable)
            b.setNeutralButton(R.string.cancel, null);



        final AlertDialog dialog = b.create();
        // Tinting waits for the show event because the dialog's buttons exist only after it is
        // shown.
        dialog.setOnShowListener(t -> tintButtonsWithOptionalNeutral(dialog, cntx, cancellable, t));
        try {
            dialog.show();
        }
        catch (WindowManager.BadTokenException e) {
            // the host activity is no longer running
        }
    }
    public static void showMessage(Context context, String message) {
        showMessageWithOk(context, message, false);
    }
    /**
     * A null context returns without showing anything. When quitOnOk is true the dialog is made
     * non-cancelable, so the only way out is OK, which then finishes the activity.
     */
    public static void showMessageWithOk(Context cntx, String message, boolean quitOnOk) {
        if (cntx == null) return;

        boolean isDark = AppUtils.isDarkColor(ThemeColors.getBackgroundColor(cntx));
        final AlertDialog.Builder b = new AlertDialog.Builder(cntx
                , isDark ? R.style.DialogDark : R.style.DialogLight);

        SpannableString str = new SpannableString(message);
        str.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(cntx)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        b.setMessage(str)
                .setCancelable(!quitOnOk)
                .setPositiveButton("ОК", (dialog, which) -> finishOrCancel(quitOnOk, cntx, dialog, which));
        final AlertDialog dialog = b.create();
        dialog.setOnShowListener(t -> tintPositiveButton(dialog, cntx, t));
        try {
            dialog.show();
        }
        catch (WindowManager.BadTokenException e) {
            // the host activity is no longer running
        }
    }
    /**
     * A SocketTimeoutException gets a fixed connection message; any other error shows a fixed
     * prefix plus its localized message. Unlike showErrorWithTitle, OK here only closes the
     * dialog.
     */
    public static void showError(Activity cntx, Throwable e) {
        showMessage(cntx, (e instanceof SocketTimeoutException) ?
                "Потеряно соединение с сервером" :
                "Ошибка\n" + e.getLocalizedMessage());
    }

    public static void showInfo (Context cntx, String message) {
        showMessage(cntx, message);
    }

    public static void showErrorWithTitle(Activity cntx, Throwable e, String title) {
        showMessageWithOk(cntx, (e instanceof SocketTimeoutException) ?
                "Потеряно соединение с сервером" :
                title + ": " + e.getLocalizedMessage(), true /*need to finish activity on "ok"*/);
    }
    /**
     * Message text comes from a string resource. The single OK button has no listener, so it only
     * dismisses the dialog.
     */
    public static void showStopListDialog(Context cntx) {
        boolean isDark = AppUtils.isDarkColor(ThemeColors.getBackgroundColor(cntx));
        AlertDialog.Builder b = new AlertDialog.Builder(cntx,
                isDark ? R.style.DialogDark : R.style.DialogLight);
        SpannableString str = new SpannableString(cntx.getString(R.string.stop_list_message));
        str.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(cntx)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        b.setMessage(str)
                .setPositiveButton(R.string.ok, null);
        final AlertDialog dialog = b.create();
        dialog.setOnShowListener(t -> tintPositiveAndNegativeButtons(dialog, cntx, t));
        try {
            dialog.show();
        }
        catch (WindowManager.BadTokenException e) {
            // the host activity is no longer running
        }
    }
}
