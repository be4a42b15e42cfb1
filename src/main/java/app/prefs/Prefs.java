/*
 * Stores the signed-in user's profile, session flags, city and restaurant choice, addresses,
 * tokens, bonus balance, subscription, stop list and splash images in one private preferences
 * file. Every write goes through apply, so it lands in memory at once and reaches disk later. Many
 * getters and setters just forward to another method, so changing a key string changes every alias
 * at once. Lists are stored as Gson JSON strings and rebuilt on each read.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.basket2.AppUtils;

import ru.dalnedor.otf.core.model.Address;

/**
 * The user's stored state in the "user" file: one key per value, whatever name a caller reads or
 * writes it under.
 */
public class Prefs {

    /**
     * All helpers below go through this method, so the name "user" appears only once.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static String readString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    /**
     * Each write opens its own editor, so two writes in a row are two separate commits.
     */
    private static void writeString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    private static boolean readBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    private static void writeBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    private static int readInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    private static void writeInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    // region user

    public static String getPhone(Context context) {
        // Returns null, not "", when no phone was ever saved, so callers must check before using
        // it.
        return readString(context, "phone", null);
    }

    public static String getUserPhone(Context context) {
        // Alias: the get/set pairs with the User prefix read and write the same keys as the plain
        // ones.
        return getPhone(context);
    }

    public static void setPhone(String phone, Context context) {
        writeString(context, "phone", phone);
    }

    public static void setUserPhone(String phone, Context context) {
        setPhone(phone, context);
    }

    public static String getName(Context context) {
        // Unlike phone, name and email default to "" when unset.
        return readString(context, "name", "");
    }

    public static String getUserName(Context context) {
        return getName(context);
    }

    public static void setName(String name, Context context) {
        writeString(context, "name", name);
    }

    public static void setUserName(String name, Context context) {
        setName(name, context);
    }

    public static String getEmail(Context context) {
        return readString(context, "email", "");
    }

    public static void setEmail(String email, Context context) {
        writeString(context, "email", email);
    }

    /**
     * Seconds since the epoch, 0 when unknown.
     */
    public static long getBirthday(Context context) {
        return get(context).getLong("birthday", 0);
    }

    public static void setBirthday(long birthday, Context context) {
        get(context).edit().putLong("birthday", birthday).apply();
    }

    public static String getSex(Context context) {
        // Stored as free text; the value is not checked here.
        return readString(context, "sex", "");
    }

    public static void setSex(String sex, Context context) {
        writeString(context, "sex", sex);
    }

    /**
     * The server's client id of this user; null until known.
     */
    public static Integer getUserId(Context context) {
        // contains decides between null and a value, so a stored 0 comes back as 0 rather than
        // null. The 0 default of readInt is never reached.
        return get(context).contains("client_id") ? readInt(context, "client_id", 0) : null;
    }

    public static Integer getClientId(Context context) {
        // Forwards to getUserId, so this is also null until an id is stored.
        return getUserId(context);
    }

    public static boolean hasClientId(Context context) {
        // True for any stored id, including 0.
        return getUserId(context) != null;
    }

    public static void setUserId(Integer id, Context context) {
        // Null removes the key, so getUserId returns null again; any number, 0 included, is
        // stored.
        if (id == null) get(context).edit().remove("client_id").apply();
        else writeInt(context, "client_id", id);
    }

    public static void saveClientId(int id, Context context) {
        // The int is boxed, so this path always stores a value and never removes the key.
        setUserId(id, context);
    }

    public static void setDeviceTokenId(int id, Context context) {
        setUserId(id, context);
    }

    // endregion

    // region sign-in

    public static boolean isLoggedIn(Context context) {
        // False until setAuthorized(true) writes the flag.
        return readBoolean(context, "authorized", false);
    }

    public static boolean isAuthorized(Context context) {
        return isLoggedIn(context);
    }

    public static void setAuthorized(boolean authorized, Context context) {
        // Does not touch auth_skipped; the guest flag is kept separately.
        writeBoolean(context, "authorized", authorized);
    }

    /**
     * Set when the user skipped sign-in and goes on as a guest.
     */
    public static void setAuthSkipped(boolean skipped, Context context) {
        writeBoolean(context, "auth_skipped", skipped);
    }

    public static boolean isGuest(Context context) {
        // Reads the same key that setAuthSkipped writes; false until that happens.
        return readBoolean(context, "auth_skipped", false);
    }

    // endregion

    // region city and restaurant

    public static int getCityId(Context context) {
        // -1 when no city has been saved yet.
        return readInt(context, "city_id", -1);
    }

    public static int getSelectedCityId(Context context) {
        return getCityId(context);
    }

    public static void setCityId(int cityId, Context context) {
        // The id is not checked; whatever int is given is stored.
        writeInt(context, "city_id", cityId);
    }

    public static String getSelectedCityName(Context context) {
        return readString(context, "city_name", "");
    }

    public static void setCityName(String name, Context context) {
        writeString(context, "city_name", name);
    }

    public static String getDefaultCityName(Context context) {
        // Not read from this file; the text comes from LocalizedTexts for the given context.
        return LocalizedTexts.getCityTitle(context);
    }

    /**
     * The chosen restaurant is its app id.
     */
    public static String getAppId(Context context) {
        // Null when unset, like phone and token.
        return readString(context, "app_id", null);
    }

    public static void setAppId(String appId, Context context) {
        // setRestaurantId writes through here, so the restaurant and the app id share one key.
        writeString(context, "app_id", appId);
    }

    public static void setRestaurantId(String appId, Context context) {
        setAppId(appId, context);
    }

    public static void setProjectName(String name, Context context) {
        writeString(context, "project_name", name);
    }

    // endregion

    // region addresses

    /**
     * A new mutable list on every call; empty when nothing is stored.
     */
    public static List<Address> getAddresses(Context context) {
        // When the key is absent, reading "[]" gives an empty list. Gson returns null for an empty
        // stored string, and the next line turns that into a new list.
        List<Address> list = new Gson().fromJson(readString(context, "addresses", "[]"),
                new TypeToken<List<Address>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }

    public static List<Address> getAddressList(Context context) {
        return getAddresses(context);
    }

    /**
     * The list as the server holds it: nothing left to upload.
     */
    public static void setAddresses(Context context, List<Address> addresses) {
        // A null list is stored as "[]", so getAddresses never reads the JSON literal null.
        writeString(context, "addresses", new Gson().toJson(addresses != null ? addresses : new ArrayList<Address>()));
        writeBoolean(context, "addresses_changed", false);
    }

    /**
     * A list changed on the device: marked for upload.
     */
    public static void saveAddresses(Context context, List<Address> addresses) {
        setAddresses(context, addresses);
        // Must follow setAddresses, which has just written the flag as false; this second write
        // leaves it true.
        writeBoolean(context, "addresses_changed", true);
    }

    public static void saveAddressList(Context context, List<Address> addresses) {
        saveAddresses(context, addresses);
    }

    public static void removeAddress(Context context, int id) {
        List<Address> addresses = getAddresses(context);
        // Removes every entry with that id, duplicates included. The list is marked for upload
        // even when nothing matched.
        addresses.removeIf(a -> a.getId() == id);
        saveAddresses(context, addresses);
    }

    public static boolean isAddressSyncNeeded(Context context) {
        // False when nothing was ever saved; saveAddresses sets the flag and setAddresses clears
        // it.
        return readBoolean(context, "addresses_changed", false);
    }

    /**
     * The first stored address as text, "" when there is none.
     */
    public static String getAddress(Context context) {
        List<Address> addresses = getAddresses(context);
        // Only the first entry counts, in the order the list was last saved.
        return addresses.isEmpty() ? "" : addresses.get(0).getFullAddress();
    }

    // endregion

    // region tokens

    public static String getToken(Context context) {
        // Reads the key the push-token setters write, so getToken and getAuthToken return that
        // same value.
        return readString(context, "token", null);
    }

    public static String getAuthToken(Context context) {
        return getToken(context);
    }

    public static void setPushToken(String token, Context context) {
        // saveFirebaseToken forwards here, so both fill the token key.
        writeString(context, "token", token);
    }

    public static void saveFirebaseToken(String token, Context context) {
        setPushToken(token, context);
    }

    /**
     * A random id made on first use and kept for this installation.
     */
    public static String getDeviceId(Context context) {
        String id = readString(context, "device_id", null);
        // Generated only when absent. clear wipes the id, so the next call makes a new one, while
        // clearUserData keeps it.
        if (id == null) {
            id = UUID.randomUUID().toString();
            writeString(context, "device_id", id);
        }
        return id;
    }

    // endregion

    // region bonuses

    public static float getBonuses(Context context) {
        // Kept as a float; 0 when nothing was saved.
        return get(context).getFloat("bonuses", 0);
    }

    public static float getBonusBalance(Context context) {
        return getBonuses(context);
    }

    public static String getBalance(Context context) {
        // Formatting is left to AppUtils.formatBonuses.
        return AppUtils.formatBonuses(getBonuses(context));
    }

    public static String getBonusBalanceText(Context context) {
        return getBalance(context);
    }

    public static void setBonuses(float bonuses, Context context) {
        get(context).edit().putFloat("bonuses", bonuses).apply();
    }

    public static void saveBonuses(float bonuses, Context context) {
        setBonuses(bonuses, context);
    }

    // endregion

    // region subscription

    /**
     * Days of subscription the user has left; 0 means none.
     */
    public static int getSubscriptionDays(Context context) {
        // The three getters below return this same stored int.
        return readInt(context, "subscription", 0);
    }

    public static int getSubscriptionId(Context context) {
        return getSubscriptionDays(context);
    }

    public static int getSubscriptionStatus(Context context) {
        return getSubscriptionDays(context);
    }

    public static int getSubscriptionState(Context context) {
        return getSubscriptionDays(context);
    }

    public static void setSubscription(int subscription, Context context) {
        writeInt(context, "subscription", subscription);
    }

    public static void setSubscriptionStatus(String status, Context context) {
        // A separate string key, independent of the int that setSubscription stores.
        writeString(context, "subscription_status", status);
    }

    public static String getSubscriptionStatusText(Context context) {
        return readString(context, "subscription_status", "");
    }

    /**
     * Only a signed-in user can take out a subscription.
     */
    public static boolean shouldOfferSubscription(Context context) {
        // Depends only on the authorized flag; the stored subscription days are not consulted.
        return isLoggedIn(context);
    }

    // endregion

    // region order timer

    public static int getTimerMinutes(Context context) {
        // The same key that setOrderPrepDuration and saveTimerState write; 0 when never set.
        return readInt(context, "timer_minutes", 0);
    }

    public static void setOrderPrepDuration(int minutes, Context context) {
        writeInt(context, "timer_minutes", minutes);
    }

    public static void saveTimerState(int minutes, Context context) {
        // Alias; the minutes are stored as given, with no range check.
        setOrderPrepDuration(minutes, context);
    }

    // endregion

    // region stop list and age check

    /**
     * Product ids, as strings, the chosen pickup point can't sell; never null.
     */
    public static List<String> getStopList(Context context) {
        // Same pattern as getAddresses: a "[]" default, a null from Gson replaced with an empty
        // list, and a new list on each call.
        List<String> list = new Gson().fromJson(readString(context, "stop_list", "[]"),
                new TypeToken<List<String>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }

    public static List<String> getRestrictedProductIds(Context context) {
        return getStopList(context);
    }

    public static void setStoplist(List<String> stopList, Context context) {
        // A null list is stored as "[]".
        writeString(context, "stop_list", new Gson().toJson(stopList != null ? stopList : new ArrayList<String>()));
    }

    /**
     * True until the user confirms their age once.
     */
    public static boolean isAgeCheckEnabled(Context context) {
        // Defaults to true, so a fresh install or a cleared file asks again; clearUserData keeps
        // this flag.
        return readBoolean(context, "age_check", true);
    }

    public static void setAgeCheckEnabled(boolean enabled, Context context) {
        writeBoolean(context, "age_check", enabled);
    }

    // endregion

    // region splash images

    public static String getSplashUrl(Context context) {
        // Empty string when no URL was saved.
        return readString(context, "splash_url", "");
    }

    public static void setSplashUrl(String url, Context context) {
        writeString(context, "splash_url", url);
    }

    public static String getTopImageUrl(Context context) {
        return readString(context, "top_image_url", "");
    }

    public static void setTopImageUrl(String url, Context context) {
        writeString(context, "top_image_url", url);
    }

    public static String getBottomImageUrl(Context context) {
        return readString(context, "bottom_image_url", "");
    }

    public static void setBottomImageUrl(String url, Context context) {
        writeString(context, "bottom_image_url", url);
    }

    // endregion

    /**
     * Logout: nothing stored here survives.
     */
    public static void clear(Context context) {
        get(context).edit().clear().apply();
    }

    /**
     * The server no longer knows this user: their data goes, the city and restaurant stay.
     */
    public static void clearUserData(Context context) {
        // One editor holds all the removals, so a single apply commits them together.
        SharedPreferences.Editor editor = get(context).edit();
        // Keys not listed here stay: city, restaurant, project name, token, device id, stop list,
        // age check, timer and image URLs.
        for (String key : new String[]{"phone", "name", "email", "birthday", "sex", "client_id", "authorized",
                "addresses", "addresses_changed", "bonuses", "subscription", "subscription_status"}) {
            editor.remove(key);
        }
        editor.apply();
    }
}
