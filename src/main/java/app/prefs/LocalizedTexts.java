/*
 * Keeps server-supplied UI texts in the private SharedPreferences file "localization" and holds a
 * process-wide Currency that decides phone formatting. storeTexts writes each text under a key,
 * and the getters read those keys, falling back to an app string resource or a fixed string. The
 * phone helpers all branch on the currency's numeric code: 933 selects the +375 layout, and any
 * other code selects the +7 layout. The currency is set by setCurrency and is not persisted here.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import ru.dalnedor.otf.core.model.Currency;
import ru.dalnedor.otf.core.model.response.LocalizationsResult;
import ru.dalnedor.sushistop.R;

public class LocalizedTexts {

    /**
     * Opened lazily on first read or write, separate from the "param" file used by AppParams.
     */
    private static SharedPreferences prefs;
    /**
     * Null until setCurrency runs, or again after setCurrency(null); getCurrency then supplies the
     * default.
     */
    private static Currency currency;

    public static String getWelcomeText(Context context) {
        return readString(context, "welcome_text", "");
    }

    /**
     * An absent key yields defValue, and so does a key written as null, since that write removed
     * it.
     */
    private static String readString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("localization", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    /**
     * Null gives "", which formatPhone then prefixes and rejects as too short.
     */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        } else {
            // Strips plus, spaces, hyphens, en dashes and parentheses, so input typed against
            // getPhoneMask (en dashes) and formatPhone output (hyphens) both reduce to digits.
            String phoneNormalized = phone.replace("+", "")
                    .replace(" ", "")
                    .replace("-", "")
                    .replace("–", "")
                    .replace("(", "")
                    .replace(")", "");
            // Code 933 keeps a leading 8; every other code rewrites it to 7.
            if (getCurrency().getNumberCode() != 933) {
                // Example: "8 (912) 345-67-89" becomes "89123456789", then "79123456789";
                // replaceFirst hits the leading 8 because the string starts with it.
                if (phoneNormalized.startsWith("8")) {
                    phoneNormalized = phoneNormalized.replaceFirst("8", "7");
                }
            }
            return phoneNormalized;
        }
    }

    /**
     * A null result or null localizations writes nothing and keeps the earlier texts. Otherwise
     * each field is written by its own apply, and a null field removes its key so its getter
     * returns the default.
     */
    public static void storeTexts(Context context, LocalizationsResult localizationsResult) {
        if (localizationsResult == null || localizationsResult.getLocalizations() == null) {
            return;
        }
        writeString(context, "welcome_text", localizationsResult.getLocalizations().getWelcomeText());
        writeString(context, "explanation_text", localizationsResult.getLocalizations().getExplanationText());
        writeString(context, "explanation_header", localizationsResult.getLocalizations().getExplanationHeader());
        writeString(context, "switcher_text", localizationsResult.getLocalizations().getSwitcherText());

        writeString(context, "basket_empty_title", localizationsResult.getLocalizations().getBasketEmptyTitle());
        writeString(context, "basket_empty_subtitle", localizationsResult.getLocalizations().getBasketEmptySubtitle());

        writeString(context, "orders_empty_title", localizationsResult.getLocalizations().getOrdersEmptyTitle());
        writeString(context, "orders_empty_subtitle", localizationsResult.getLocalizations().getOrdersEmptySubtitle());

        writeString(context, "order_done_subtitle", localizationsResult.getLocalizations().getOrderDoneSubtitle());
        writeString(context, "order_done_delivery_subtitle", localizationsResult.getLocalizations().getOrderDoneDeliverySubtitle());
        writeString(context, "order_done_pickup_call_subtitle", localizationsResult.getLocalizations().getOrderDonePickupCallSubtitle());
        writeString(context, "order_done_pickup_subtitle", localizationsResult.getLocalizations().getOrderDonePickupSubtitle());

        writeString(context, "city_title", localizationsResult.getLocalizations().getCityTitle());
        writeString(context, "restaurant_title", localizationsResult.getLocalizations().getRestaurantTitle());
        writeString(context, "order_timer_finish_text", localizationsResult.getLocalizations().getOrderTimerFinishText());
        writeString(context, "how_to_spend_bonus_description", localizationsResult.getLocalizations().getHowToSpendBonusDescription());
        writeString(context, "how_to_get_bonus_description", localizationsResult.getLocalizations().getHowToGetBonusDescription());
        writeString(context, "payment_method_card_courier_name", localizationsResult.getLocalizations().getPaymentMethodCardCourierName());

        writeString(context, "pickup", localizationsResult.getLocalizations().getPickup());
        writeString(context, "pickup_point", localizationsResult.getLocalizations().getPickupPoint());
        writeString(context, "pickup_point_not_selected", localizationsResult.getLocalizations().getPickupPointNotSelected());
        writeString(context, "pickup_point_selection", localizationsResult.getLocalizations().getPickupPointSelection());
    }

    private static void writeString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("localization", Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Only assigns the static field; nothing is saved, so the value lasts for the process.
     */
    public static void setCurrency(Currency currency) {
        LocalizedTexts.currency = currency;
    }

    public static String formatPhone(String phone) {
        String phoneNormalized = normalizePhone(phone);
        if (getCurrency().getNumberCode() != 933) {
            // Example: "9123456789" gains a leading 7 to become "79123456789", length 11, giving
            // "+7 (912) 345-67-89"; "12345" becomes "712345", too short, so "" is returned.
            if (!phoneNormalized.startsWith("7")) {
                phoneNormalized = "7" + phoneNormalized;
            }
            // Digits past the eleventh are dropped by the substrings, and a normalized number
            // whose own first digit is 7 gets no extra prefix.
            if (phoneNormalized.length() < 11) {
                return "";
            }
            String code = phoneNormalized.substring(1, 4);
            String firstPart = phoneNormalized.substring(4, 7);
            String midPart = phoneNormalized.substring(7, 9);
            String lastPart = phoneNormalized.substring(9, 11);
            return "+7 (" + code + ") " + firstPart + "-" + midPart + "-" + lastPart;
        } else {
            // Example: "291234567" becomes "375291234567", length 12, giving "+375 29-123-45-67".
            if (!phoneNormalized.startsWith("375")) {
                phoneNormalized = "375" + phoneNormalized;
            }
            // Needs 12 digits, the 3-digit prefix plus nine more; anything beyond index 12 is
            // ignored.
            if (phoneNormalized.length() < 12) {
                return "";
            }
            String code = phoneNormalized.substring(3, 5);
            String firstPart = phoneNormalized.substring(5, 8);
            String midPart = phoneNormalized.substring(8, 10);
            String lastPart = phoneNormalized.substring(10, 12);
            return "+375 " + code + "-" + firstPart + "-" + midPart + "-" + lastPart;
        }
    }

    public static String getBasketEmptySubtitle(Context context) {
        return readString(context, "basket_empty_subtitle", "");
    }

    public static String getBasketEmptyTitle(Context context) {
        // The resource default is resolved through context on every call, even when a stored value
        // exists.
        return readString(context, "basket_empty_title", context.getString(R.string.basket_empty_title));
    }

    public static String getCityTitle(Context context) {
        return readString(context, "city_title", context.getString(R.string.city_title));
    }

    /**
     * Lazily builds the default 643 "RUB" currency, so the phone helpers use the +7 layout when no
     * currency was set.
     */
    public static Currency getCurrency() {
        if (currency == null) {
            currency = new Currency(643, "RUB", "&#8381;", "");
        }
        return currency;
    }

    public static String getExplanationHeader(Context context) {
        return readString(context, "explanation_header", context.getString(R.string.explanation_header));
    }

    public static String getExplanationText(Context context) {
        return readString(context, "explanation_text", context.getString(R.string.explanation_text));
    }

    public static String getHowToGetBonusDescription(Context context) {
        // Null, not "", when no description has been stored; the spend description below behaves
        // the same.
        return readString(context, "how_to_get_bonus_description", null);
    }

    public static String getHowToSpendBonusDescription(Context context) {
        return readString(context, "how_to_spend_bonus_description", null);
    }

    public static String getPhoneHint() {
        // One placeholder per digit after the country code: ten for +7, matching 11 digits minus
        // the 7, and nine for +375, matching 12 minus the 375.
        if (getCurrency().getNumberCode() != 933) {
            return "\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf";
        } else {
            return "\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf";
        }
    }

    public static String getPhoneMask() {
        if (getCurrency().getNumberCode() != 933) {
            return "+7 (###) ###–##–##";
        } else {
            return "+375 ##-###-##-##";
        }
    }

    public static String getOrderDoneSubtitle(Context context) {
        return readString(context, "order_done_subtitle", context.getString(R.string.order_done_delivery_subtitle));
    }

    public static String getOrderTimerFinishText(Context context) {
        return readString(context, "order_timer_finish_text", context.getString(R.string.order_timer_finish));
    }

    public static String getOrdersEmptySubtitle(Context context) {
        return readString(context, "orders_empty_subtitle", context.getString(R.string.orders_empty_subtitle));
    }

    public static String getOrdersEmptyTitle(Context context) {
        return readString(context, "orders_empty_title", context.getString(R.string.orders_empty_title));
    }

    public static String getPaymentMethodCardCourierName(Context context) {
        // Falls back to a fixed Russian text in code instead of a string resource; the pickup
        // getters below do the same.
        return readString(context, "payment_method_card_courier_name", "Оплата картой курьеру");
    }

    public static String getPhoneCountryCode() {
        // The same prefix that formatPhone puts in front of its output for the current currency.
        if (getCurrency().getNumberCode() != 933) {
            return "+7";
        } else {
            return "+375";
        }
    }

    public static String getPickupPointNotSelected(Context context) {
        return readString(context, "pickup_point_not_selected", "Не выбрана точка самовывоза");
    }

    public static String getPickupPointSelection(Context context) {
        return readString(context, "pickup_point_selection", "Выберите пункт самовывоза");
    }

    public static String getPickupPointTitle(Context context) {
        return readString(context, "pickup_point", context.getString(R.string.pickup_point));
    }

    public static String getPickupTitle(Context context) {
        return readString(context, "pickup", "Самовывоз");
    }

    public static String getRestaurantTitle(Context context) {
        return readString(context, "restaurant_title", context.getString(R.string.restaurant_title));
    }

    public static String getOrderDoneDeliveryDontCallSubtitle(Context context) {
        return readString(context, "order_done_delivery_subtitle", context.getString(R.string.order_done_delivery_dont_call_subtitle));
    }

    public static String getOrderDonePickupCallSubtitle(Context context) {
        return readString(context, "order_done_pickup_call_subtitle", context.getString(R.string.order_done_pickup_subtitle));
    }

    public static String getOrderDonePickupSubtitle(Context context) {
        return readString(context, "order_done_pickup_subtitle", context.getString(R.string.order_done_pickup_dont_call_subtitle));
    }

    public static String getSwitcherText(Context context) {
        return readString(context, "switcher_text", context.getString(R.string.switcher_text));
    }
}
