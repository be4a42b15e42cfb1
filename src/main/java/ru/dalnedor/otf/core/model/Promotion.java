/*
 * Promotion card data read from JSON. Every field has a default (id -1, empty strings, ratio 0),
 * so a missing key leaves that value in place, and the getters return the values with no further
 * checks.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Promotion {

    @SerializedName("id")
    @Expose
    private int id = -1;

    @SerializedName("name")
    @Expose
    private String name = "";

    @SerializedName("description")
    @Expose
    private String description = "";

    @SerializedName("imgUrl")
    @Expose
    private String imgUrl = "";

    @SerializedName("img_height_ratio")
    @Expose
    private float imgHeightRatio = 0.0f;


    //#region Getter

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    //#endregion Getter
}
