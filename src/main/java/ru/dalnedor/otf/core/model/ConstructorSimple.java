/*
 * Holds a short reference to a constructor inside a category: id, name and image read from JSON.
 * The default constructor sets id to -1 and both strings to empty, so those values stay when their
 * keys are absent. imgUrl has no getter and shows only in toString.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConstructorSimple extends BaseItem {


    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    public ConstructorSimple() {
        id = -1;
        name = "";
        imgUrl = "";
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ConstructorSimple{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
