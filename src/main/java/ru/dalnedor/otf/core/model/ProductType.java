/*
 * Two constants only. A plain product has no constant of its own.
 */
package ru.dalnedor.otf.core.model;

/**
 * What a basket line was added as, besides a plain product.
 */
public enum ProductType {
    ACCESSORY,
    ADDITIONAL_PRODUCT
}
