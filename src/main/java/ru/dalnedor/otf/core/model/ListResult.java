/*
 * Wraps a server response that carries a list of items, on top of the success flag, error
 * description and error code from CommonResult. The constructor starts items as an empty list, so
 * an object whose JSON has no "items" key still returns a list. To fill T with the right type,
 * Gson must be given the full generic type, for example through a TypeToken.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.response.CommonResult;

public class ListResult<T> extends CommonResult {
    @Expose
    @SerializedName("items")
    private List<T> items;

    public ListResult() {
        super();
        // Ensures getItems returns an empty list rather than null when "items" is absent.
        items = new ArrayList<>();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "ListResult{" +
                "items=" + items +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
