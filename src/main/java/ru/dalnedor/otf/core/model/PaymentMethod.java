/*
 * Lists payment options, each with a display title and an optional delivery type. A null delivery
 * type means the method is not tied to one delivery type. getLocalizedTitle returns the built-in
 * title for every constant except CARD_COURIER, whose title comes from LocalizedTexts using the
 * given context.
 */
package ru.dalnedor.otf.core.model;

import android.content.Context;

import app.prefs.LocalizedTexts;

public enum PaymentMethod {

    CASH("Оплата наличными при получении", null),
    ONLINE_SBERBANK("Оплата картой онлайн (Сбербанк)", null),
    /**
     * CARD_PICKUP is tied to PICKUP and CARD_COURIER to DELIVERY; the others carry null.
     */
    CARD_PICKUP("Оплата картой при получении", DeliveryType.PICKUP),
    CARD_COURIER("Оплата картой курьеру", DeliveryType.DELIVERY),
    APPLE_PAY("Apple Pay", null),
    ONLINE_YANDEX("Оплата картой онлайн (Яндекс)", null);

    private final String title;
    private final DeliveryType deliveryType;

    PaymentMethod(String title, DeliveryType deliveryType) {
        this.title = title;
        this.deliveryType = deliveryType;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public String getLocalizedTitle(Context context) {
        // Only CARD_COURIER needs a context; the context argument is not used for any other
        // constant.
        if (this == CARD_COURIER) {
            return LocalizedTexts.getPaymentMethodCardCourierName(context);
        } else {
            return title;
        }
    }
}
