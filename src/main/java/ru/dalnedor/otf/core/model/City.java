/*
 * Holds one city read from JSON: its numeric id, name, service message, disabled flag and the list
 * of apps for that city. The constructor sets nothing, so a missing key leaves 0, false or null.
 * getCityApps can return null when "cityApps" is absent.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Класс объекта городов
 */
public class City {
    /**
     * The JSON keys mix styles: snake_case ("city_id", "service_message", "is_disabled") next to
     * camelCase "cityApps".
     */
    @Expose
    @SerializedName("city_id")
    private int cityId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("service_message")
    private String serviceMessage;

    @Expose
    @SerializedName("is_disabled")
    private boolean disabled;

    @Expose
    @SerializedName("cityApps")
    private List<CityApp> cityApps;

    /**
     * Дефолтный конструктор
     */
    public City() {
    }

    public List<CityApp> getCityApps() {
        return cityApps;
    }

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public String toString() {
        // cityApps is left out of the output, so logged cities do not show their apps.
        return "City{" +
                "cityID='" + cityId + '\'' +
                ", name='" + name + '\'' +
                ", serviceMessage='" + serviceMessage + '\'' +
                ", isDisabled=" + disabled +
                '}';
    }
}
