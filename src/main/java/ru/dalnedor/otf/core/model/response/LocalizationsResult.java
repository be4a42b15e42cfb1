/*
 * Response carrying server-supplied interface texts, grouped in a nested Localizations object
 * under the localizations key. Each text field maps one snake_case JSON key to a camel-case field
 * and has a plain getter. No field has a default, so any text the server omits comes back as null.
 * The whole Localizations object is null when its key is absent.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalizationsResult extends CommonResult {

    /**
     * Null until Gson finds a localizations key; callers must check it before reading any text.
     */
    @Expose @SerializedName("localizations") private Localizations localizations;


    public Localizations getLocalizations() {
        return localizations;
    }

    /**
     * A non-static inner class, so code outside LocalizationsResult can create one only through an
     * enclosing instance, as in result.new Localizations().
     */
    public class Localizations {

        @Expose @SerializedName("welcome_text") private String welcomeText;
        /**
         * Texts for an empty basket and an empty order list, each split into a title and a
         * subtitle.
         */
        @Expose @SerializedName("basket_empty_title") private String basketEmptyTitle;
        @Expose @SerializedName("basket_empty_subtitle") private String basketEmptySubtitle;
        @Expose @SerializedName("orders_empty_title") private String ordersEmptyTitle;
        @Expose @SerializedName("orders_empty_subtitle") private String ordersEmptySubtitle;
        /**
         * Order confirmation subtitles come in four variants: a general one and separate texts for
         * delivery, pickup, and pickup with a call. Choosing among them is left to callers.
         */
        @Expose @SerializedName("order_done_subtitle") private String orderDoneSubtitle;
        @Expose @SerializedName("order_done_delivery_subtitle") private String orderDoneDeliverySubtitle;
        @Expose @SerializedName("order_done_pickup_call_subtitle") private String orderDonePickupCallSubtitle;
        @Expose @SerializedName("order_done_pickup_subtitle") private String orderDonePickupSubtitle;
        @Expose @SerializedName("city_title") private String cityTitle;
        @Expose @SerializedName("restaurant_title") private String restaurantTitle;
        @Expose @SerializedName("order_timer_finish_text") private String orderTimerFinishText;
        /**
         * Two bonus texts: one on spending bonuses and one on earning them.
         */
        @Expose @SerializedName("how_to_spend_bonus_description") private String howToSpendBonusDescription;
        @Expose @SerializedName("how_to_get_bonus_description") private String howToGetBonusDescription;
        @Expose @SerializedName("payment_method_card_courier_name") private String paymentMethodCardCourierName;
        /**
         * Pickup wording: the pickup label, the point label, the text shown when no point is
         * chosen, and the selection prompt.
         */
        @Expose @SerializedName("pickup") private String pickup;
        @Expose @SerializedName("pickup_point") private String pickupPoint;
        @Expose @SerializedName("pickup_point_not_selected") private String pickupPointNotSelected;
        @Expose @SerializedName("pickup_point_selection") private String pickupPointSelection;
        /**
         * An explanation header and body, plus the text for a switcher.
         */
        @Expose @SerializedName("explanation_text") private String explanationText;
        @Expose @SerializedName("explanation_header") private String explanationHeader;
        @Expose @SerializedName("switcher_text") private String switcherText;

        /**
         * Sets nothing, so every text starts null until Gson fills it.
         */
        public Localizations() {
        }

        public String getBasketEmptySubtitle() {
            return basketEmptySubtitle;
        }

        public String getBasketEmptyTitle() {
            return basketEmptyTitle;
        }

        public String getCityTitle() {
            return cityTitle;
        }

        public String getExplanationHeader() {
            return explanationHeader;
        }

        public String getExplanationText() {
            return explanationText;
        }

        public String getHowToGetBonusDescription() {
            return howToGetBonusDescription;
        }

        public String getHowToSpendBonusDescription() {
            return howToSpendBonusDescription;
        }

        public String getOrderDonePickupCallSubtitle() {
            return orderDonePickupCallSubtitle;
        }

        public String getOrderDonePickupSubtitle() {
            return orderDonePickupSubtitle;
        }

        public String getOrderDoneSubtitle() {
            return orderDoneSubtitle;
        }

        public String getOrderTimerFinishText() {
            return orderTimerFinishText;
        }

        public String getOrdersEmptySubtitle() {
            return ordersEmptySubtitle;
        }

        public String getOrdersEmptyTitle() {
            return ordersEmptyTitle;
        }

        public String getPaymentMethodCardCourierName() {
            return paymentMethodCardCourierName;
        }

        public String getPickupPointNotSelected() {
            return pickupPointNotSelected;
        }

        public String getPickupPointSelection() {
            return pickupPointSelection;
        }

        public String getPickupPoint() {
            return pickupPoint;
        }

        public String getPickup() {
            return pickup;
        }

        public String getRestaurantTitle() {
            return restaurantTitle;
        }

        public String getOrderDoneDeliverySubtitle() {
                return orderDoneDeliverySubtitle;
            }

        public String getSwitcherText() {
            return switcherText;
        }

        public String getWelcomeText() {
            return welcomeText;
        }
    }
}
