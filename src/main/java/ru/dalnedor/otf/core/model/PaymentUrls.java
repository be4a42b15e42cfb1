/*
 * Holds payment redirect URLs read from JSON, three per provider suffix: success, fail and cancel.
 * The fields ending in Sb map to keys ending in "SB", and those ending in Ya map to keys ending in
 * "Ya". The constructor sets nothing and there are no setters, so any key missing from the JSON
 * leaves its getter returning null.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentUrls {
    /**
     * The JSON key ends in "SB" while the field ends in "Sb"; the key must match exactly.
     */
    @Expose
    @SerializedName("urlSuccessPaymentSB")
    private String urlSuccessPaymentSb;

    @Expose
    @SerializedName("urlFailPaymentSB")
    private String urlFailPaymentSb;

    @Expose
    @SerializedName("urlCancelPaymentSB")
    private String urlCancelPaymentSb;

    @Expose
    @SerializedName("urlSuccessPaymentYa")
    private String urlSuccessPaymentYa;

    @Expose
    @SerializedName("urlFailPaymentYa")
    private String urlFailPaymentYa;

    @Expose
    @SerializedName("urlCancelPaymentYa")
    private String urlCancelPaymentYa;

    /**
     * Дефолтный конструктор
     */
    public PaymentUrls() {
    }

    public String getUrlCancelPaymentSb() {
        return urlCancelPaymentSb;
    }

    public String getUrlCancelPaymentYa() {
        return urlCancelPaymentYa;
    }

    public String getUrlFailPaymentSb() {
        return urlFailPaymentSb;
    }

    public String getUrlFailPaymentYa() {
        return urlFailPaymentYa;
    }

    public String getUrlSuccessPaymentSb() {
        return urlSuccessPaymentSb;
    }

    public String getUrlSuccessPaymentYa() {
        return urlSuccessPaymentYa;
    }

    @Override
    public String toString() {
        // The printed label is "InfoPaymentOnline", not the class name, so logs show this object
        // under that label.
        return "InfoPaymentOnline{" +
                "urlSuccessPaymentSB='" + urlSuccessPaymentSb + '\'' +
                ", urlFailPaymentSB='" + urlFailPaymentSb + '\'' +
                ", urlCancelPaymentSB='" + urlCancelPaymentSb + '\'' +
                ", urlSuccessPaymentYa='" + urlSuccessPaymentYa + '\'' +
                ", urlFailPaymentYa='" + urlFailPaymentYa + '\'' +
                ", urlCancelPaymentYa='" + urlCancelPaymentYa + '\'' +
                '}';
    }
}
