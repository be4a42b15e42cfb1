/*
 * Response listing City objects with the inherited status fields.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.City;

public class CitiesResponse extends CommonResult {

    /**
     * Initialized empty, so getCities returns an empty list rather than null when the cities key
     * is missing.
     */
    @Expose @SerializedName("cities") private List<City> cities = new ArrayList<>();

    public List<City> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        return "CitiesResponse{" +
                "cities=" + cities +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
