/*
 * Lists the two ways an order reaches the customer; PaymentMethod ties some of its constants to
 * one of these.
 */
package ru.dalnedor.otf.core.model;

public enum DeliveryType {
    DELIVERY,
    PICKUP
}
