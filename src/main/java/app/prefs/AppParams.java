/*
 * Static settings store over the private SharedPreferences file "param". saveSettings copies a
 * server settings response into it key by key, and the typed getters read the same keys back, each
 * with its own default for when the key has not been stored. All reads and writes go through the
 * private helpers, which share one lazily opened prefs handle. Payment types are kept as a JSON
 * string, currency goes to LocalizedTexts in memory only, and work settings go to
 * DeliveryTimePrefs.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import app.api.response.AppParametersResponse;

import ru.dalnedor.otf.core.model.PaymentMethod;

/**
 * Every member is static and shares the prefs field below; no instance state exists.
 */
public class AppParams {

    /**
     * Opened by whichever helper runs first, using that call's Context; every helper repeats the
     * null check so any of them can be the first call.
     */
    private static SharedPreferences prefs;

    /**
     * A getter's key string must match the one saveSettings writes, case included, as with
     * "IsShowRowGift" below; a mismatch just returns the default.
     */
    public static boolean isDarkProgressBar(Context context) {
        return readBoolean(context, "darkProgressBar", false);
    }

    public static boolean isForceStreetSelection(Context context) {
        return readBoolean(context, "isForceStreetSelection", false);
    }

    public static boolean isPromoCodeFieldHidden(Context context) {
        return readBoolean(context, "hidePromoCodeField", false);
    }

    public static boolean isInvertSwitchValue(Context context) {
        return readBoolean(context, "isInvertSwitchValue", false);
    }

    public static boolean isOrderTimerEnabled(Context context) {
        return readBoolean(context, "isOrderTimerEnabled", false);
    }

    public static boolean isRequestAddressOnLaunch(Context context) {
        return readBoolean(context, "requestAddressOnLaunch", false);
    }

    /**
     * Defaults to true, unlike most flags here, so this reads true before saveSettings stores it.
     */
    public static boolean isShowCategoryNameAndCount(Context context) {
        return readBoolean(context, "is_show_category_name_and_count", true);
    }

    public static boolean isShowRowCountPersonsInBlankOrder(Context context) {
        return readBoolean(context, "isShowRowCountPersonsInBlankOrder", true);
    }

    public static boolean isShowDialogIfAdditionalProductNotAddingToBasket(Context context) {
        return readBoolean(context, "isShowDialogIfAdditionalProductNotAddingToBasket", false);
    }

    public static boolean isShowRowGift(Context context) {
        return readBoolean(context, "IsShowRowGift", true);
    }

    public static boolean isShowMapOnAppStart(Context context) {
        return readBoolean(context, "isShowMapOnAppStart", false);
    }

    public static boolean isShowProjectSelectionIfProjectOne(Context context) {
        return readBoolean(context, "isShowProjectSelectionIfProjectOne", false);
    }

    public static boolean isShowRandomProductModifiersButton(Context context) {
        return readBoolean(context, "IsShowRandomProductModifiersButton", false);
    }

    public static boolean isSubscriptionEnabled(Context context) {
        return readBoolean(context, "subscriptionEnabled", false);
    }

    public static boolean isViewStatusFromIiko(Context context) {
        return readBoolean(context, "is_view_status_from_iiko", false);
    }

    /**
     * The default covers only an absent key; a stored false stays false.
     */
    private static boolean readBoolean(Context context, String key, boolean defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("param", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Android's getInt throws ClassCastException if the key holds another type, so each key must
     * keep one type across readers and writers.
     */
    private static int readInt(Context context, String key, int defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("param", Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }

    /**
     * An absent key hands "" to jsonMapper rather than a serialized list; that and a stored null
     * list read as an empty list.
     */
    private static List<Integer> readIntList(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("param", Context.MODE_PRIVATE);
        }
        String intListStr = prefs.getString(key, "");
        Gson jsonMapper = new Gson();
        // The anonymous TypeToken subclass keeps the List<Integer> type argument that erasure
        // would drop, so Gson builds a list of Integer.
        Type listType = new TypeToken<List<Integer>>() {}.getType();
        List<Integer> list = jsonMapper.fromJson(intListStr, listType);
        // Example: writeIntList with a null list stores "null", which reads back as null and
        // becomes a new empty list here.
        return list == null ? new ArrayList<>() : list;
    }

    private static String readString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("param", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    private static void writeBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("param", Context.MODE_PRIVATE);
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    private static void writeInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("param", Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).apply();
    }

    private static void writeIntList(Context context, String key, List<Integer> list) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("param", Context.MODE_PRIVATE);
        }
        Gson jsonMapper = new Gson();
        // Gson turns the list into a JSON array string such as "[0,2,3]"; readIntList parses it
        // back with the same type.
        prefs.edit().putString(key, jsonMapper.toJson(list)).apply();
    }

    /**
     * Each value goes through its own edit and apply, so the response is not stored as one atomic
     * commit. A null String field removes its key (see writeString), so its getter falls back to
     * the default.
     */
    public static void saveSettings(Context context, AppParametersResponse settingsResult) {
        writeBoolean(context, "is_show_category_name_and_count", settingsResult.isShowCategoryNameAndCount());
        // Kept as a plain string, read back by getAdditionalProductsIds with a null default.
        writeString(context, "additional_products_ids", settingsResult.getAdditionalProductsIds());
        writeBoolean(context, "isShowRowCountPersonsInBlankOrder", settingsResult.isShowRowCountPersonsInBlankOrder());
        writeBoolean(context, "IsShowRowGift", settingsResult.isShowRowGift());
        writeBoolean(context, "isInvertSwitchValue", settingsResult.isInvertSwitchValue());
        writeBoolean(context, "isShowProjectSelectionIfProjectOne", settingsResult.isShowProjectSelectionIfProjectOne());
        writeBoolean(context, "checkingProjectWhenExitingTheBackgroundMode", settingsResult.isCheckingProjectWhenExitingTheBackgroundMode());
        writeBoolean(context, "isShowDialogIfAdditionalProductNotAddingToBasket", settingsResult.isShowDialogIfAdditionalProductNotAddingToBasket());
        writeString(context, "urlZonesDelivery", settingsResult.getUrlZonesDelivery());
        writeString(context, "urlPickupPoints", settingsResult.getUrlPickupPoints());
        // The bonus flag and both percents come straight from the response; the percents are not
        // clamped here.
        writeBoolean(context, "isBonusEnabled", settingsResult.isBonusEnabled());
        writeInt(context, "maxBonusPercent", settingsResult.getMaxBonusPercent());
        writeInt(context, "bonusPercent", settingsResult.getBonusPercent());
        writeString(context, "basketEmptyImageUrl", settingsResult.getBasketEmptyImageUrl());
        writeString(context, "time_until_which_can_pickup_the_goods_at_discount", settingsResult.getTimeUntilWhichCanPickupTheGoodsAtDiscount());
        writeBoolean(context, "IsShowRandomProductModifiersButton", settingsResult.isShowRandomProductModifiersButton());
        writeInt(context, "dateTimeDelivery", settingsResult.getDateTimeDelivery());
        writeInt(context, "dateTimePickup", settingsResult.getDateTimePickup());
        writeInt(context, "deliveryType", settingsResult.getDeliveryType());
        writeBoolean(context, "darkProgressBar", settingsResult.isDarkProgressBar());
        writeBoolean(context, "isEnabledAuthorization", settingsResult.isEnabledAuthorization());
        writeBoolean(context, "acceptOrderWithoutConfirmation", settingsResult.isAcceptOrderWithoutConfirmation());
        writeBoolean(context, "isOrderTimerEnabled", settingsResult.isOrderTimerEnabled());
        writeBoolean(context, "isForceStreetSelection", settingsResult.isForceStreetSelection());
        writeBoolean(context, "subscriptionEnabled", settingsResult.isSubscriptionEnabled());
        // Stored as JSON text; getPaymentTypes maps the ids back to PaymentMethod values.
        writeIntList(context, "paymentTypes", settingsResult.getPaymentTypes());
        writeBoolean(context, "is_view_status_from_iiko", settingsResult.isViewStatusFromIiko());
        // Currency is only set in LocalizedTexts memory, not written to prefs, so after a restart
        // LocalizedTexts.getCurrency returns its built-in default until saveSettings runs again.
        LocalizedTexts.setCurrency(settingsResult.getCurrency());
        DeliveryTimePrefs.save(context, settingsResult.getWorkSettings());

        // Without an online payment block, all six payment URLs keep whatever was stored before
        // rather than being cleared.
        if (settingsResult.getInfoOnlinePayment() != null) {
            writeString(context, "urlSuccessPaymentSB", settingsResult.getInfoOnlinePayment().getUrlSuccessPaymentSb());
            writeString(context, "urlFailPaymentSB", settingsResult.getInfoOnlinePayment().getUrlFailPaymentSb());
            writeString(context, "urlCancelPaymentSB", settingsResult.getInfoOnlinePayment().getUrlCancelPaymentSb());

            writeString(context, "urlSuccessPaymentYa", settingsResult.getInfoOnlinePayment().getUrlSuccessPaymentYa());
            writeString(context, "urlFailPaymentYa", settingsResult.getInfoOnlinePayment().getUrlFailPaymentYa());
            writeString(context, "urlCancelPaymentYa", settingsResult.getInfoOnlinePayment().getUrlCancelPaymentYa());
        }

        writeBoolean(context, "isShowMapOnAppStart", settingsResult.isShowMapOnAppStart());
        writeBoolean(context, "isCityByGeoEnabled", settingsResult.isCityByGeoEnabled());
        writeBoolean(context, "hidePromoCodeField", settingsResult.isHidePromoCodeField());
        writeString(context, "timezone", settingsResult.getTimezone());
        writeBoolean(context, "requestAddressOnLaunch", settingsResult.isRequestAddressOnLaunch());

        writeString(context, "authPhoneImageUrl", settingsResult.getAuthCodeImageURL());
        writeString(context, "authCodeImageUrl", settingsResult.getAuthCodeImageURL());
        writeString(context, "androidUpdatedAppID", settingsResult.getAndroidUpdatedAppID());
    }

    /**
     * Android treats putString with a null value as removing the key, so a null from the response
     * makes the matching getter return its default; for example a null timezone makes getTimezone
     * return null.
     */
    private static void writeString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("param", Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).apply();
    }

    public static boolean isCheckingProjectWhenExitingBackgroundMode(Context context) {
        return readBoolean(context, "checkingProjectWhenExitingTheBackgroundMode", false);
    }

    public static String getAdditionalProductsIds(Context context) {
        // Null default, unlike most string getters here, so callers see null when no ids have been
        // stored.
        return readString(context, "additional_products_ids", null);
    }

    public static String getAuthCodeImageUrl(Context context) {
        // Empty string, not null, when the key is absent or was removed by a null write.
        return readString(context, "authCodeImageUrl", "");
    }

    public static String getAuthPhoneImageUrl(Context context) {
        return readString(context, "authPhoneImageUrl", "");
    }

    public static String getBasketEmptyImageUrl(Context context) {
        return readString(context, "basketEmptyImageUrl", "");
    }

    public static int getBonusPercent(Context context) {
        // Defaults to 100 when saveSettings has not stored a value.
        return readInt(context, "bonusPercent", 100);
    }

    public static String getUrlCancelPaymentSb(Context context) {
        return readString(context, "urlCancelPaymentSB", "");
    }

    public static String getUrlCancelPaymentYa(Context context) {
        return readString(context, "urlCancelPaymentYa", "");
    }

    public static int getDateTimeDelivery(Context context) {
        // Defaults to 1, as does getDateTimePickup; getDeliveryType defaults to 0.
        return readInt(context, "dateTimeDelivery", 1);
    }

    public static int getDateTimePickup(Context context) {
        return readInt(context, "dateTimePickup", 1);
    }

    public static int getDeliveryType(Context context) {
        return readInt(context, "deliveryType", 0);
    }

    public static String getUrlFailPaymentSb(Context context) {
        return readString(context,"urlFailPaymentSB", "");
    }

    public static String getUrlFailPaymentYa(Context context) {
        return readString(context,"urlFailPaymentYa", "");
    }

    public static int getMaxBonusPercent(Context context) {
        // Defaults to 0, while getBonusPercent defaults to 100; neither value is range-checked
        // here.
        return readInt(context, "maxBonusPercent", 0);
    }

    // Ids past the end of the enum and id 4 are skipped.
    public static List<PaymentMethod> getPaymentTypes(Context context) {
        // Empty when the key is absent or holds "null", so the result is then empty too.
        List<Integer> ids = readIntList(context, "paymentTypes");
        List<PaymentMethod> paymentTypes = new ArrayList<>();
        for (Integer id : ids) {
            // Example: with stored ids [0, 4, 2] and an enum of more than three constants, the
            // result holds values()[0] and values()[2]; 4 is dropped even though it is a valid
            // index.
            if (id < PaymentMethod.values().length && id != 4) {
                paymentTypes.add(PaymentMethod.values()[id]);
            }
        }
        return paymentTypes;
    }

    public static String getUrlSuccessPaymentSb(Context context) {
        return readString(context,"urlSuccessPaymentSB", "");
    }

    public static String getUrlSuccessPaymentYa(Context context) {
        return readString(context,"urlSuccessPaymentYa", "");
    }

    public static String getTimezone(Context context) {
        // Returns null, not an empty string, when no timezone has been stored or the server sent
        // null.
        return readString(context, "timezone", null);
    }

    public static String getTimeUntilPickupDiscount(Context context) {
        return readString(context, "time_until_which_can_pickup_the_goods_at_discount", "");
    }

    public static String getAndroidUpdatedAppId(Context context) {
        return readString(context, "androidUpdatedAppID", "");
    }

    public static String getUrlPickupPoints(Context context) {
        return readString(context, "urlPickupPoints", "");
    }

    public static String getUrlZonesDelivery(Context context) {
        return readString(context,"urlZonesDelivery", "");
    }

    public static boolean isAcceptOrderWithoutConfirmation(Context context) {
        return readBoolean(context, "acceptOrderWithoutConfirmation", false);
    }

    public static boolean isEnabledAuthorization(Context context) {
        return readBoolean(context, "isEnabledAuthorization", false);
    }

    public static boolean isBonusEnabled(Context context) {
        // Defaults to true, so bonuses count as enabled until saveSettings writes this key.
        return readBoolean(context, "isBonusEnabled", true);
    }

    public static boolean isCityByGeoEnabled(Context context) {
        return readBoolean(context, "isCityByGeoEnabled", false);
    }
}
