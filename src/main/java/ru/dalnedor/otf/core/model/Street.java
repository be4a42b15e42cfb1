/*
 * Street entry read from JSON with a name, a guid and an id. Unlike the int ids in the other
 * models, this id is a string, and the getters expose only id and name.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Street {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("guid")
    @Expose
    private String guid;


    //#region Getter

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    //#endregion Getter


    @Override
    public String toString() {
        // Prints the name and guid only.
        return "Street{" +
                "name='" + name + '\'' +
                ", guid='" + guid + '\'' +
                '}';
    }
}
