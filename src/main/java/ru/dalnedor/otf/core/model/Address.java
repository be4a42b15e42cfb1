/*
 * Delivery address model used both for JSON and for the UI. Gson fills the annotated fields by
 * key, the setters let callers edit them, and getFullAddress joins street, building and flat into
 * one display line. The selected flag changes only through setSelected.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address {

    /**
     * Starts at -1 and stays there unless the JSON or setId supplies an id.
     */
    @SerializedName("id")
    @Expose
    private int id = -1;

    @SerializedName("street")
    @Expose
    private String street;

    @SerializedName("streetID")
    @Expose
    private String streetId;

    @SerializedName("flat")
    @Expose
    private String flat;

    @SerializedName("intercom")
    @Expose
    private String intercom;

    @SerializedName("entrance")
    @Expose
    private String entrance;

    /**
     * The JSON key "home" feeds the building field and its getter and setter.
     */
    @SerializedName("home")
    @Expose
    private String building;

    @SerializedName("floor")
    @Expose
    private String floor;

    @SerializedName("comment")
    @Expose
    private String comment;

    private boolean selected;


    //#region Getter

    public String getBuilding() {
        return building;
    }

    public String getComment() {
        return comment;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getFlat() {
        return flat;
    }

    public String getFloor() {
        return floor;
    }

    /**
     * Builds "street building" and appends the flat with the ", кв./оф. " label only when flat is
     * neither null nor empty. For example, street "Lenina", building "5" and flat "12" give
     * "Lenina 5, кв./оф. 12", while an empty flat gives "Lenina 5". StringBuilder appends a null
     * street or building as the text "null".
     */
    public String getFullAddress() {

        StringBuilder sb = new StringBuilder();

        sb.append(getStreet());
        sb.append(" ");
        sb.append(getBuilding());

        if (getFlat() != null && !getFlat().isEmpty()) {
            sb.append(", кв./оф. ");
            sb.append(getFlat());
        }

        return sb.toString();
    }

    public int getId() {
        return id;
    }

    public String getIntercom() {
        return intercom;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetId() {
        return streetId;
    }

    public boolean isSelected() {
        return selected;
    }

    //#endregion


    //#region Setter

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntercom(String intercom) {
        this.intercom = intercom;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    //#endregion


    @Override
    public String toString() {
        return "Address{" +
                "id=" + id +
                ", street='" + street + '\'' +
                ", flat='" + flat + '\'' +
                ", intercom='" + intercom + '\'' +
                ", entrance='" + entrance + '\'' +
                ", building='" + building + '\'' +
                ", floor='" + floor + '\'' +
                ", comment='" + comment + '\'' +
                ", selected=" + selected +
                '}';
    }
}
