/*
 * Holds one app listed for a city, filled by Gson from the keys appID, cityName, projectName,
 * image, description and modeOfOperation. All fields are strings and stay null when their key is
 * absent, since the constructor sets nothing. cityName has no getter and is only visible through
 * toString.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс объекта доступного приложения
 */
public class CityApp {
    /**
     * Kept as text, unlike the int id in City, so JSON must give it in a form Gson accepts for a
     * String.
     */
    @Expose
    @SerializedName("appID")
     private String appId;

    @Expose
    @SerializedName("cityName")
     private String cityName;

    @Expose
    @SerializedName("projectName")
    private String projectName;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Free text taken as received; this class does not parse it.
     */
    @Expose
    @SerializedName("modeOfOperation")
    private String modeOfOperation;

    /**
     * Дефолтный конструктор
     */
    public CityApp() {
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getModeOfOperation() {
        return modeOfOperation;
    }

    public String getProjectName() {
        return projectName;
    }

    @Override
    public String toString() {
        return "CityApp{" +
                "appID='" + appId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", image='" + image + '\'' +
                ", description='" + description + '\'' +
                ", modeOfOperation='" + modeOfOperation + '\'' +
                '}';
    }
}
