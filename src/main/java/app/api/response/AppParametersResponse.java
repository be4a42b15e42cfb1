/*
 * Holds the app-wide settings the server returns. Gson fills them from JSON through the @Expose
 * and @SerializedName annotations on each field, and they sit alongside whatever CommonResult
 * carries. Every field is private and final, and no method here changes one after construction.
 * The no-argument constructor and the bit-mask constructor both lead into the full constructor,
 * which assigns each field once. equals and hashCode walk the same fields declared here in the
 * same order, so equal objects hash alike. Inherited CommonResult state takes no part in either
 * method.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ru.dalnedor.otf.core.model.Currency;
import ru.dalnedor.otf.core.model.PaymentUrls;
import ru.dalnedor.otf.core.model.WorkSettings;
import ru.dalnedor.otf.core.model.response.CommonResult;

public final class AppParametersResponse extends CommonResult {

    public final boolean isForceStreetSelection() {
        return this.isForceStreetSelection;
    }

    public final boolean isInvertSwitchValue() {
        return this.isInvertSwitchValue;
    }

    public final boolean isOrderTimerEnabled() {
        return this.isOrderTimerEnabled;
    }

    /**
     * This getter name adds an "is" that the field lacks. The same holds for hidePromoCodeField,
     * requestAddressOnLaunch, subscriptionEnabled, darkProgressBar and
     * checkingProjectWhenExitingTheBackgroundMode, so trace values by field name rather than by
     * getter name.
     */
    public final boolean isAcceptOrderWithoutConfirmation() {
        return this.acceptOrderWithoutConfirmation;
    }

    public final boolean isHidePromoCodeField() {
        return this.hidePromoCodeField;
    }

    public final boolean isShowRandomProductModifiersButton() {
        return this.isShowRandomProductModifiersButton;
    }

    public final boolean isRequestAddressOnLaunch() {
        return this.requestAddressOnLaunch;
    }

    public final boolean isShowCategoryNameAndCount() {
        return this.isShowCategoryNameAndCount;
    }

    public final boolean isShowRowCountPersonsInBlankOrder() {
        return this.isShowRowCountPersonsInBlankOrder;
    }

    public final boolean isShowDialogIfAdditionalProductNotAddingToBasket() {
        return this.isShowDialogIfAdditionalProductNotAddingToBasket;
    }

    public final boolean isShowRowGift() {
        return this.isShowRowGift;
    }

    public final boolean isShowMapOnAppStart() {
        return this.isShowMapOnAppStart;
    }

    public final boolean isShowProjectSelectionIfProjectOne() {
        return this.isShowProjectSelectionIfProjectOne;
    }

    public final boolean isSubscriptionEnabled() {
        return this.subscriptionEnabled;
    }

    public final boolean isViewStatusFromIiko() {
        return this.isViewStatusFromIiko;
    }

    @Expose
    @SerializedName("darkProgressBar")
    private final boolean darkProgressBar;

    /**
     * Held as one raw string rather than a list of ids; nothing in this class splits or validates
     * it.
     */
    @Expose
    @SerializedName("additional_products_ids")
    private final String additionalProductsIds;

    @Expose
    @SerializedName("androidUpdatedAppID")
    private final String androidUpdatedAppID;

    /**
     * The JSON key and the field name match exactly here, but the getter, toString label and key
     * each spell the setting differently, so search by key when tracing server data.
     */
    @Expose
    @SerializedName("isShowRowCountPersonsInBlankOrder")
    private final boolean isShowRowCountPersonsInBlankOrder;

    /**
     * The key starts with a capital I. Gson matches names exactly, so JSON sent as
     * "isShowRandomProductModifiersButton" would leave this field at its default of false.
     */
    @Expose
    @SerializedName("IsShowRandomProductModifiersButton")
    private final boolean isShowRandomProductModifiersButton;

    @Expose
    @SerializedName("isCityByGeoEnabled")
    private final boolean isCityByGeoEnabled;

    @Expose
    @SerializedName("acceptOrderWithoutConfirmation")
    private final boolean acceptOrderWithoutConfirmation;

    /**
     * Kept as the string the server sends; this class does not parse it as a time or check its
     * format.
     */
    @Expose
    @SerializedName("time_until_which_can_pickup_the_goods_at_discount")
    private final String timeUntilWhichCanPickupTheGoodsAtDiscount;

    @Expose
    @SerializedName("isInvertSwitchValue")
    private final boolean isInvertSwitchValue;

    @Expose
    @SerializedName("isForceStreetSelection")
    private final boolean isForceStreetSelection;

    @Expose
    @SerializedName("infoOnlinePayment")
    private final PaymentUrls infoOnlinePayment;

    /**
     * Capitalised key, as above. When the key is missing, the no-argument default of true stays in
     * place.
     */
    @Expose
    @SerializedName("IsShowRowGift")
    private final boolean isShowRowGift;

    /**
     * A numeric mode code with default 0; this class neither names nor checks its values.
     */
    @Expose
    @SerializedName("deliveryType")
    private final int deliveryType;

    @Expose
    @SerializedName("isShowMapOnAppStart")
    private final boolean isShowMapOnAppStart;

    @Expose
    @SerializedName("currency")
    private final Currency currency;

    /**
     * bonusPercent and maxBonusPercent are stored as sent. No range check is made and no relation
     * between the two is enforced here.
     */
    @Expose
    @SerializedName("bonusPercent")
    private final int bonusPercent;

    @Expose
    @SerializedName("basketEmptyImageUrl")
    private final String basketEmptyImageUrl;

    @Expose
    @SerializedName("requestAddressOnLaunch")
    private final boolean requestAddressOnLaunch;

    @Expose
    @SerializedName("isShowProjectSelectionIfProjectOne")
    private final boolean isShowProjectSelectionIfProjectOne;

    @Expose
    @SerializedName("checkingProjectWhenExitingTheBackgroundMode")
    private final boolean checkingProjectWhenExitingTheBackgroundMode;

    @Expose
    @SerializedName("isEnabledAuthorization")
    private final boolean isEnabledAuthorization;

    @Expose
    @SerializedName("isShowDialogIfAdditionalProductNotAddingToBasket")
    private final boolean isShowDialogIfAdditionalProductNotAddingToBasket;

    private final String authPhoneImageURL;

    /**
     * dateTimeDelivery and dateTimePickup default to 1, not 0, in both the no-argument and the
     * mask constructor.
     */
    @Expose
    @SerializedName("dateTimeDelivery")
    private final int dateTimeDelivery;

    @Expose
    @SerializedName("dateTimePickup")
    private final int dateTimePickup;

    /**
     * Snake-case key among camel-case neighbours. The field can be renamed without touching the
     * JSON because the key is fixed by the annotation.
     */
    @Expose
    @SerializedName("is_show_category_name_and_count")
    private final boolean isShowCategoryNameAndCount;

    /**
     * May be null after the no-argument constructor or when the key is absent, so callers must
     * check before iterating.
     */
    @Expose
    @SerializedName("paymentTypes")
    private final List<Integer> paymentTypes;

    @Expose
    @SerializedName("maxBonusPercent")
    private final int maxBonusPercent;

    @Expose
    @SerializedName("urlPickupPoints")
    private final String urlPickupPoints;

    @Expose
    @SerializedName("isOrderTimerEnabled")
    private final boolean isOrderTimerEnabled;

    @Expose
    @SerializedName("hidePromoCodeField")
    private final boolean hidePromoCodeField;

    @Expose
    @SerializedName("isBonusEnabled")
    private final boolean isBonusEnabled;

    private final String authCodeImageURL;

    @Expose
    @SerializedName("timezone")
    private final String timezone;

    @Expose
    @SerializedName("urlZonesDelivery")
    private final String urlZonesDelivery;

    @Expose
    @SerializedName("is_view_status_from_iiko")
    private final boolean isViewStatusFromIiko;

    @Expose
    @SerializedName("workSettings")
    private final WorkSettings workSettings;

    @Expose
    @SerializedName("subscriptionEnabled")
    private final boolean subscriptionEnabled;

    /**
     * Copies each argument into the field of the same name without any null or range check, so
     * every reference field can end up null. The parameters come in a different order from the
     * field declarations. The no-argument and mask constructors pass values by position in this
     * parameter order, so adding or moving a parameter shifts every later value in both and every
     * later bit in the masks.
     */
    public AppParametersResponse(boolean isShowRowCountPersonsInBlankOrder, boolean isShowRowGift,
                                 String urlZonesDelivery, String urlPickupPoints,
                                 boolean darkProgressBar,
                                 boolean isEnabledAuthorization,
                                 boolean isShowRandomProductModifiersButton, int dateTimeDelivery,
                                 int dateTimePickup, int deliveryType,
                                 boolean acceptOrderWithoutConfirmation, boolean isOrderTimerEnabled,
                                 boolean isShowMapOnAppStart,
                                 boolean isForceStreetSelection, boolean isCityByGeoEnabled,
                                 boolean hidePromoCodeField,
                                 boolean requestAddressOnLaunch, String androidUpdatedAppID,
                                 boolean subscriptionEnabled, String timezone,
                                 Currency currency, PaymentUrls infoOnlinePayment,
                                 WorkSettings workSettings, List<Integer> paymentTypes,
                                 boolean isBonusEnabled, int bonusPercent,
                                 int maxBonusPercent, String basketEmptyImageUrl,
                                 String authPhoneImageURL, String authCodeImageURL,
                                 boolean isViewStatusFromIiko, boolean isInvertSwitchValue,
                                 boolean isShowProjectSelectionIfProjectOne,
                                 boolean checkingProjectWhenExitingTheBackgroundMode,
                                 boolean isShowDialogIfAdditionalProductNotAddingToBasket,
                                 String timeUntilWhichCanPickupTheGoodsAtDiscount,
                                 String additionalProductsIds, boolean isShowCategoryNameAndCount) {
        this.isShowRowCountPersonsInBlankOrder = isShowRowCountPersonsInBlankOrder;
        this.isShowRowGift = isShowRowGift;
        this.urlZonesDelivery = urlZonesDelivery;
        this.urlPickupPoints = urlPickupPoints;
        this.darkProgressBar = darkProgressBar;
        this.isEnabledAuthorization = isEnabledAuthorization;
        this.isShowRandomProductModifiersButton = isShowRandomProductModifiersButton;
        this.dateTimeDelivery = dateTimeDelivery;
        this.dateTimePickup = dateTimePickup;
        this.deliveryType = deliveryType;
        this.acceptOrderWithoutConfirmation = acceptOrderWithoutConfirmation;
        this.isOrderTimerEnabled = isOrderTimerEnabled;
        this.isShowMapOnAppStart = isShowMapOnAppStart;
        this.isForceStreetSelection = isForceStreetSelection;
        this.isCityByGeoEnabled = isCityByGeoEnabled;
        this.hidePromoCodeField = hidePromoCodeField;
        this.requestAddressOnLaunch = requestAddressOnLaunch;
        this.androidUpdatedAppID = androidUpdatedAppID;
        this.subscriptionEnabled = subscriptionEnabled;
        this.timezone = timezone;
        this.currency = currency;
        this.infoOnlinePayment = infoOnlinePayment;
        this.workSettings = workSettings;
        this.paymentTypes = paymentTypes;
        this.isBonusEnabled = isBonusEnabled;
        this.bonusPercent = bonusPercent;
        this.maxBonusPercent = maxBonusPercent;
        this.basketEmptyImageUrl = basketEmptyImageUrl;
        this.authPhoneImageURL = authPhoneImageURL;
        this.authCodeImageURL = authCodeImageURL;
        this.isViewStatusFromIiko = isViewStatusFromIiko;
        this.isInvertSwitchValue = isInvertSwitchValue;
        this.isShowProjectSelectionIfProjectOne = isShowProjectSelectionIfProjectOne;
        this.checkingProjectWhenExitingTheBackgroundMode = checkingProjectWhenExitingTheBackgroundMode;
        this.isShowDialogIfAdditionalProductNotAddingToBasket =
                isShowDialogIfAdditionalProductNotAddingToBasket;
        this.timeUntilWhichCanPickupTheGoodsAtDiscount =
                timeUntilWhichCanPickupTheGoodsAtDiscount;
        this.additionalProductsIds = additionalProductsIds;
        this.isShowCategoryNameAndCount = isShowCategoryNameAndCount;
    }

    // The labels are the app's property names, not the JSON keys.
    @Override
    public String toString() {
        // Null references print as "null", and paymentTypes prints through the list's own
        // toString. authPhoneImageURL and authCodeImageURL appear here too, though no annotation
        // maps them.
        return "AppParametersResponse(isShowCutleryCount=" + isShowRowCountPersonsInBlankOrder + ", isShowGiftOption=" + isShowRowGift + ", " +
                "regionsMapURL=" + urlZonesDelivery + ", pickupPointsMapURL=" + urlPickupPoints + ", " +
                "isDarkProgressIndicatorOnSplashEnabled=" + darkProgressBar + ", isAuthEnabled=" + isEnabledAuthorization + ", " +
                "isRandomModEnabled=" + isShowRandomProductModifiersButton + ", deliveryDateTimeMode=" + dateTimeDelivery + ", " +
                "pickupDateTimeMode=" + dateTimePickup + ", deliveryTypeMode=" + deliveryType + ", isOrderWithoutConfirmationEnabled=" +
                acceptOrderWithoutConfirmation + ", isOrderTimerEnabled=" + isOrderTimerEnabled + ", isShowMapOnStart=" + isShowMapOnAppStart + ", " +
                "isForceStreetSelection=" + isForceStreetSelection + ", isCityByGeoEnabled=" + isCityByGeoEnabled + ", " +
                "" + "isPromoCodeHidden=" + hidePromoCodeField + ", isRequestAddressOnStart=" + requestAddressOnLaunch + ", " +
                "updatedAppID=" + androidUpdatedAppID + ", isSubscriptionModeEnabled=" + subscriptionEnabled + ", timezone=" + timezone + ", " +
                "currency=" + currency +
                ", infoPaymentOnline=" + infoOnlinePayment + ", workSettings=" + workSettings + ", paymentTypes=" + paymentTypes + ", " +
                "isBonusSystemEnabled=" + isBonusEnabled + ", bonusPercent=" + bonusPercent + ", bonusMaxPaymentPercent=" +
                "" + maxBonusPercent + ", cartEmptyImageURL=" + basketEmptyImageUrl + ", authPhoneImageURL=" + authPhoneImageURL + ", " +
                "authCodeImageURL=" + authCodeImageURL + ", isViewStatusFromIiko=" + isViewStatusFromIiko + ", isInvertSwitchValue=" + isInvertSwitchValue + "," +
                " isShowProjectSelectionIfProjectOne=" + isShowProjectSelectionIfProjectOne + ", checkingProjectWhenExitingTheBackgroundMode=" + checkingProjectWhenExitingTheBackgroundMode + ", " +
                "isShowDialogIfAdditionalProductNotAddingToBasket=" + isShowDialogIfAdditionalProductNotAddingToBasket + ", untilPickipTimeDiscountProduct=" + timeUntilWhichCanPickupTheGoodsAtDiscount + ", " +
                "productsIDs=" + additionalProductsIds + ", isShowCategoryNameAndCount=" + isShowCategoryNameAndCount + ")";
    }

    /**
     * Passes one value per parameter of the full constructor. That is true for
     * isShowRowCountPersonsInBlankOrder, isShowRowGift and isShowCategoryNameAndCount, 1 for
     * dateTimeDelivery and dateTimePickup, and false, 0 or null for the rest. Gson builds an
     * instance through this constructor when one exists, then overwrites only the keys present in
     * the JSON, so a reply without "IsShowRowGift" still yields true. These defaults repeat those
     * in the mask constructor; change one and the other must follow.
     */
    public AppParametersResponse() {
        this(true, true, null, null, false, false, false,
                1, 1, 0, false, false, false, false, false,
                false, false, null, false, null, null, null, null, null,
                false, 0, 0, null, null, null, false, false,
                false, false, false, null, null, true);
    }

    /**
     * Returns the value as stored. A missing key leaves 0 from the no-argument constructor, and
     * nothing checks that it is at least bonusPercent.
     */
    public final int getMaxBonusPercent() {
        return this.maxBonusPercent;
    }

    public final int getBonusPercent() {
        return this.bonusPercent;
    }

    public final String getBasketEmptyImageUrl() {
        return this.basketEmptyImageUrl;
    }

    public final Currency getCurrency() {
        return this.currency;
    }

    public final WorkSettings getWorkSettings() {
        return this.workSettings;
    }

    public final boolean isEnabledAuthorization() {
        return this.isEnabledAuthorization;
    }

    public final boolean isBonusEnabled() {
        return this.isBonusEnabled;
    }

    public final boolean isCityByGeoEnabled() {
        return this.isCityByGeoEnabled;
    }

    public final boolean isDarkProgressBar() {
        return this.darkProgressBar;
    }

    public final String getAuthCodeImageURL() {
        return this.authCodeImageURL;
    }

    public final boolean isCheckingProjectWhenExitingTheBackgroundMode() {
        return this.checkingProjectWhenExitingTheBackgroundMode;
    }

    public final String getUrlPickupPoints() {
        return this.urlPickupPoints;
    }

    /**
     * May be null; the PaymentUrls object is returned as held, not copied.
     */
    public final PaymentUrls getInfoOnlinePayment() {
        return this.infoOnlinePayment;
    }

    public final int getDateTimePickup() {
        return this.dateTimePickup;
    }

    public final String getUrlZonesDelivery() {
        return this.urlZonesDelivery;
    }

    public final int getDateTimeDelivery() {
        return this.dateTimeDelivery;
    }

    public final String getAndroidUpdatedAppID() {
        return this.androidUpdatedAppID;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    public final String getAdditionalProductsIds() {
        return this.additionalProductsIds;
    }

    public final String getTimeUntilWhichCanPickupTheGoodsAtDiscount() {
        return this.timeUntilWhichCanPickupTheGoodsAtDiscount;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes to a mutable list show
     * up here as well. The result may be null.
     */
    public final List<Integer> getPaymentTypes() {
        return this.paymentTypes;
    }

    public final int getDeliveryType() {
        return this.deliveryType;
    }

    // A set bit in a mask replaces the matching argument with its default value.
    public AppParametersResponse(boolean isShowRowCountPersonsInBlankOrder,
                                 boolean isShowRowGift,
                                 String urlZonesDelivery,
                                 String urlPickupPoints,
                                 boolean darkProgressBar,
                                 boolean isEnabledAuthorization,
                                 boolean isShowRandomProductModifiersButton, int dateTimeDelivery,
                                 int dateTimePickup, int deliveryType,
                                 boolean acceptOrderWithoutConfirmation,
                                 boolean isOrderTimerEnabled,
                                 boolean isShowMapOnAppStart,
                                 boolean isForceStreetSelection,
                                 boolean isCityByGeoEnabled,
                                 boolean hidePromoCodeField,
                                 boolean requestAddressOnLaunch,
                                 String androidUpdatedAppID, boolean subscriptionEnabled,
                                 String timezone,
                                 Currency currency,
                                 PaymentUrls infoOnlinePayment,
                                 WorkSettings workSettings,
                                 List paymentTypes, boolean isBonusEnabled, int bonusPercent,
                                 int maxBonusPercent,
                                 String basketEmptyImageUrl, String authPhoneImageURL,
                                 String authCodeImageURL,
                                 boolean isViewStatusFromIiko, boolean isInvertSwitchValue,
                                 boolean isShowProjectSelectionIfProjectOne,
                                 boolean checkingProjectWhenExitingTheBackgroundMode,
                                 boolean isShowDialogIfAdditionalProductNotAddingToBasket,
                                 String timeUntilWhichCanPickupTheGoodsAtDiscount,
                                 String additionalProductsIds, boolean isShowCategoryNameAndCount,
                                 int defaultsMask1, int defaultsMask2,
                                 DefaultConstructorMarker marker) {
        // Bits 0 to 30 of defaultsMask1 stand for the first 31 parameters in order, and
        // Integer.MIN_VALUE, the sign bit 31, stands for isInvertSwitchValue. Bits 0 to 5 of
        // defaultsMask2 cover the last six parameters, ending with isShowCategoryNameAndCount.
        // Example: defaultsMask1 = 132 sets bits 2 and 7, so urlZonesDelivery becomes null and
        // dateTimeDelivery becomes 1, while every other argument passes through unchanged. The
        // marker argument is never read; it only keeps this signature apart from the full one.
        this((defaultsMask1 & 1) != 0 ? true : isShowRowCountPersonsInBlankOrder, // isShowRowCountPersonsInBlankOrder = Default 1.
                (defaultsMask1 & 2) != 0 ? true : isShowRowGift, // IsShowRowGift = Default 1.
                (defaultsMask1 & 4) != 0 ? null : urlZonesDelivery, // urlZonesDelivery = Default null.
                (defaultsMask1 & 8) != 0 ? null : urlPickupPoints, // urlPickupPoints = Default null.
                (defaultsMask1 & 16) != 0 ? false : darkProgressBar, // darkProgressBar = Default 0.
                (defaultsMask1 & 32) != 0 ? false : isEnabledAuthorization, // isEnabledAuthorization = Default 0.
                (defaultsMask1 & 64) != 0 ? false : isShowRandomProductModifiersButton, // isShowRandomProductModifiersButton = Default 0.
                (defaultsMask1 & 128) != 0 ? 1 : dateTimeDelivery, // dateTimeDelivery = Default 1.
                (defaultsMask1 & 256) != 0 ? 1 : dateTimePickup, // dateTimePickup = Default 1.
                (defaultsMask1 & 512) != 0 ? 0 : deliveryType, // deliveryType = Default 0.
                (defaultsMask1 & 1024) != 0 ? false : acceptOrderWithoutConfirmation, // acceptOrderWithoutConfirmation = Default 0.
                (defaultsMask1 & 2048) != 0 ? false : isOrderTimerEnabled,
                (defaultsMask1 & 4096) != 0 ? false : isShowMapOnAppStart,
                (defaultsMask1 & 8192) != 0 ? false : isForceStreetSelection,
                (defaultsMask1 & 16384) != 0 ? false : isCityByGeoEnabled,
                (defaultsMask1 & 32768) != 0 ? false : hidePromoCodeField,
                (defaultsMask1 & 65536) != 0 ? false : requestAddressOnLaunch,
                (defaultsMask1 & 131072) != 0 ? null : androidUpdatedAppID,
                (defaultsMask1 & 262144) != 0 ? false : subscriptionEnabled,
                (defaultsMask1 & 524288) != 0 ? null : timezone,
                (defaultsMask1 & 1048576) != 0 ? null : currency,
                (defaultsMask1 & 2097152) != 0 ? null : infoOnlinePayment,
                (defaultsMask1 & 4194304) != 0 ? null : workSettings,
                (defaultsMask1 & 8388608) != 0 ? null : paymentTypes,
                (defaultsMask1 & 16777216) != 0 ? false : isBonusEnabled, // isBonusEnabled = Default 0.
                (defaultsMask1 & 33554432) != 0 ? 0 : bonusPercent, // bonusPercent = Default 0.
                (defaultsMask1 & 67108864) != 0 ? 0 : maxBonusPercent, // maxBonusPercent = Default 0.
                (defaultsMask1 & 134217728) != 0 ? null : basketEmptyImageUrl, // basketEmptyImageUrl = Default null.
                (defaultsMask1 & 268435456) != 0 ? null : authPhoneImageURL, // authPhoneImageURL = Default null.
                (defaultsMask1 & 536870912) != 0 ? null : authCodeImageURL, // authCodeImageURL = Default null.
                (defaultsMask1 & 1073741824) != 0 ? false : isViewStatusFromIiko,
                (defaultsMask1 & Integer.MIN_VALUE) != 0 ? false : isInvertSwitchValue,
                (defaultsMask2 & 1) != 0 ? false : isShowProjectSelectionIfProjectOne,
                (defaultsMask2 & 2) != 0 ? false : checkingProjectWhenExitingTheBackgroundMode,
                (defaultsMask2 & 4) != 0 ? false : isShowDialogIfAdditionalProductNotAddingToBasket,
                (defaultsMask2 & 8) != 0 ? null : timeUntilWhichCanPickupTheGoodsAtDiscount,
                (defaultsMask2 & 16) != 0 ? null : additionalProductsIds,
                (defaultsMask2 & 32) != 0 ? true : isShowCategoryNameAndCount);
    }

    /**
     * Compares every field declared here, in constructor-parameter order, and returns false at the
     * first mismatch. Fields of CommonResult are not looked at, so two replies with equal settings
     * but different inherited state count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        // instanceof is false for null, and because the class is final no subclass can make the
        // comparison one-sided.
        if (!(obj instanceof AppParametersResponse)) return false;

        AppParametersResponse appParametersResponse = (AppParametersResponse) obj;

        // Primitive fields compare directly with !=; reference fields below go through
        // Intrinsics.areEqual.
        if (this.isShowRowCountPersonsInBlankOrder != appParametersResponse.isShowRowCountPersonsInBlankOrder) return false;

        if (this.isShowRowGift != appParametersResponse.isShowRowGift) return false;

        // Intrinsics.areEqual is a null-safe equals: two nulls match, while one null against a
        // value does not.
        if (!Intrinsics.areEqual(this.urlZonesDelivery, appParametersResponse.urlZonesDelivery)) return false;

        if (!Intrinsics.areEqual(this.urlPickupPoints, appParametersResponse.urlPickupPoints)) return false;

        if (this.darkProgressBar != appParametersResponse.darkProgressBar) return false;

        if (this.isEnabledAuthorization != appParametersResponse.isEnabledAuthorization) return false;

        if (this.isShowRandomProductModifiersButton != appParametersResponse.isShowRandomProductModifiersButton) return false;

        if (this.dateTimeDelivery != appParametersResponse.dateTimeDelivery) return false;

        if (this.dateTimePickup != appParametersResponse.dateTimePickup) return false;

        if (this.deliveryType != appParametersResponse.deliveryType) return false;

        if (this.acceptOrderWithoutConfirmation != appParametersResponse.acceptOrderWithoutConfirmation) return false;

        if (this.isOrderTimerEnabled != appParametersResponse.isOrderTimerEnabled) return false;

        if (this.isShowMapOnAppStart != appParametersResponse.isShowMapOnAppStart) return false;

        if (this.isForceStreetSelection != appParametersResponse.isForceStreetSelection) return false;

        if (this.isCityByGeoEnabled != appParametersResponse.isCityByGeoEnabled) return false;

        if (this.hidePromoCodeField != appParametersResponse.hidePromoCodeField) return false;

        if (this.requestAddressOnLaunch != appParametersResponse.requestAddressOnLaunch) return false;

        if (!Intrinsics.areEqual(this.androidUpdatedAppID, appParametersResponse.androidUpdatedAppID)) return false;

        if (this.subscriptionEnabled != appParametersResponse.subscriptionEnabled) return false;

        if (!Intrinsics.areEqual(this.timezone, appParametersResponse.timezone)) return false;

        if (!Intrinsics.areEqual(this.currency, appParametersResponse.currency)) return false;

        if (!Intrinsics.areEqual(this.infoOnlinePayment, appParametersResponse.infoOnlinePayment)) return false;

        if (!Intrinsics.areEqual(this.workSettings, appParametersResponse.workSettings)) return false;

        // List equality goes element by element in order, so the same payment types in another
        // order count as different.
        if (!Intrinsics.areEqual(this.paymentTypes, appParametersResponse.paymentTypes)) return false;

        if (this.isBonusEnabled != appParametersResponse.isBonusEnabled) return false;

        if (this.bonusPercent != appParametersResponse.bonusPercent) return false;

        if (this.maxBonusPercent != appParametersResponse.maxBonusPercent) return false;

        if (!Intrinsics.areEqual(this.basketEmptyImageUrl, appParametersResponse.basketEmptyImageUrl)) return false;

        if (!Intrinsics.areEqual(this.authPhoneImageURL, appParametersResponse.authPhoneImageURL)) return false;

        if (!Intrinsics.areEqual(this.authCodeImageURL, appParametersResponse.authCodeImageURL)) return false;

        if (this.isViewStatusFromIiko != appParametersResponse.isViewStatusFromIiko) return false;

        if (this.isInvertSwitchValue != appParametersResponse.isInvertSwitchValue) return false;

        if (this.isShowProjectSelectionIfProjectOne != appParametersResponse.isShowProjectSelectionIfProjectOne) return false;

        if (this.checkingProjectWhenExitingTheBackgroundMode != appParametersResponse.checkingProjectWhenExitingTheBackgroundMode) return false;

        if (this.isShowDialogIfAdditionalProductNotAddingToBasket != appParametersResponse.isShowDialogIfAdditionalProductNotAddingToBasket) return false;

        if (!Intrinsics.areEqual(this.timeUntilWhichCanPickupTheGoodsAtDiscount, appParametersResponse.timeUntilWhichCanPickupTheGoodsAtDiscount)) return false;

        if (!Intrinsics.areEqual(this.additionalProductsIds, appParametersResponse.additionalProductsIds)) return false;

        return this.isShowCategoryNameAndCount == appParametersResponse.isShowCategoryNameAndCount;
    }

    /**
     * Folds every field that equals compares, in the same order, as h = 31*h + part, and int
     * overflow wraps silently. Booleans count as 1 or 0 and null references as 0. Example with the
     * defaults: isShowRowCountPersonsInBlankOrder gives 1, isShowRowGift makes it 31*1+1 = 32, and
     * a null urlZonesDelivery makes it 31*32+0 = 992.
     */
    @Override
    public int hashCode() {
        int hashCode = this.isShowRowCountPersonsInBlankOrder ? 1 : 0;

        hashCode = 31 * hashCode + (this.isShowRowGift ? 1 : 0);

        // Objects.hashCode gives 0 for null, which agrees with areEqual treating two nulls as
        // equal.
        hashCode = 31 * hashCode + (Objects.hashCode(this.urlZonesDelivery));

        hashCode = 31 * hashCode + (Objects.hashCode(this.urlPickupPoints));

        hashCode = 31 * hashCode + (this.darkProgressBar ? 1 : 0);

        hashCode = 31 * hashCode + (this.isEnabledAuthorization ? 1 : 0);

        hashCode = 31 * hashCode + (this.isShowRandomProductModifiersButton ? 1 : 0);

        // Four steps written as one nested expression: the three ints, then
        // acceptOrderWithoutConfirmation. The result is the same as doing each step on its own
        // line, so keep this order if fields are added.
        hashCode = 31 * (31 * (31 * (31 * hashCode + Integer.valueOf(this.dateTimeDelivery).hashCode()) + Integer.valueOf(this.dateTimePickup).hashCode()) + Integer.valueOf(this.deliveryType).hashCode()) + (this.acceptOrderWithoutConfirmation ? 1 : 0);

        hashCode = 31 * hashCode + (this.isOrderTimerEnabled ? 1 : 0);

        hashCode = 31 * hashCode + (this.isShowMapOnAppStart ? 1 : 0);

        hashCode = 31 * hashCode + (this.isForceStreetSelection ? 1 : 0);

        hashCode = 31 * hashCode + (this.isCityByGeoEnabled ? 1 : 0);

        hashCode = 31 * hashCode + (this.hidePromoCodeField ? 1 : 0);

        hashCode = 31 * hashCode + (this.requestAddressOnLaunch ? 1 : 0);

        hashCode = 31 * hashCode + (Objects.hashCode(this.androidUpdatedAppID));

        hashCode = 31 * hashCode + (this.subscriptionEnabled ? 1 : 0);

        hashCode = 31 * hashCode + (Objects.hashCode(this.timezone));

        hashCode = 31 * hashCode + (Objects.hashCode(this.currency));

        hashCode = 31 * hashCode + (Objects.hashCode(this.infoOnlinePayment));

        hashCode = 31 * hashCode + (Objects.hashCode(this.workSettings));

        hashCode = 31 * hashCode + (Objects.hashCode(this.paymentTypes));

        hashCode = 31 * hashCode + (this.isBonusEnabled ? 1 : 0);

        // Integer.valueOf(n).hashCode() returns n itself, so a bonusPercent of 10 adds exactly 10
        // after the multiply.
        hashCode = 31 * hashCode + Integer.valueOf(this.bonusPercent).hashCode();

        hashCode = 31 * hashCode + Integer.valueOf(this.maxBonusPercent).hashCode();

        hashCode = 31 * hashCode + (Objects.hashCode(this.basketEmptyImageUrl));

        hashCode = 31 * hashCode + (Objects.hashCode(this.authPhoneImageURL));

        hashCode = 31 * hashCode + (Objects.hashCode(this.authCodeImageURL));

        // Two boolean steps folded into one line, equal to doing them separately.
        hashCode = 31 * (31 * hashCode + (this.isViewStatusFromIiko ? 1 : 0)) + (this.isInvertSwitchValue ? 1 : 0);

        hashCode = 31 * hashCode + (this.isShowProjectSelectionIfProjectOne ? 1 : 0);

        hashCode = 31 * hashCode + (this.checkingProjectWhenExitingTheBackgroundMode ? 1 : 0);

        hashCode = 31 * hashCode + (this.isShowDialogIfAdditionalProductNotAddingToBasket ? 1 : 0);

        hashCode = 31 * hashCode + (Objects.hashCode(this.timeUntilWhichCanPickupTheGoodsAtDiscount));

        hashCode = 31 * hashCode + (Objects.hashCode(this.additionalProductsIds));

        // The last step adds isShowCategoryNameAndCount, the last field equals checks, so both
        // methods cover the same set.
        return 31 * hashCode + (this.isShowCategoryNameAndCount ? 1 : 0);
    }
}
