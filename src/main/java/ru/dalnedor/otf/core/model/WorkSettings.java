/*
 * Working-hours and timing settings read from JSON, each held as the raw string under its key.
 * Nothing here parses or checks them, so callers get the server's text, or null for any key the
 * JSON lacked. The getters are the only access, and there are no setters.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkSettings {

    @SerializedName("workTimeFrom")
    @Expose
    private String workTimeFrom;

    @SerializedName("workTimeTo")
    @Expose
    private String workTimeTo;

    @SerializedName("workTimeMessage")
    @Expose
    private String workTimeMessage;

    @SerializedName("minTimeDelivery")
    @Expose
    private String minTimeDelivery;

    @SerializedName("minTimePickup")
    @Expose
    private String minTimePickup;

    /**
     * minTimeStep is kept as a string, like minTimeDelivery and minTimePickup; no conversion to a
     * number happens in this class.
     */
    @SerializedName("minTimeStep")
    @Expose
    private String minTimeStep;


    //#region Getter

    public String getMinTimeDelivery() {
        return minTimeDelivery;
    }

    public String getMinTimePickup() {
        return minTimePickup;
    }

    public String getMinTimeStep() {
        return minTimeStep;
    }

    public String getWorkTimeFrom() {
        return workTimeFrom;
    }

    public String getWorkTimeMessage() {
        return workTimeMessage;
    }

    public String getWorkTimeTo() {
        return workTimeTo;
    }

    //#endregion Getter


    @Override
    public String toString() {
        return "WorkSettings{" +
                "workTimeFrom='" + workTimeFrom + '\'' +
                ", workTimeTo='" + workTimeTo + '\'' +
                ", workTimeMessage='" + workTimeMessage + '\'' +
                ", minTimeDelivery='" + minTimeDelivery + '\'' +
                ", minTimePickup='" + minTimePickup + '\'' +
                ", minTimeStep='" + minTimeStep + '\'' +
                '}';
    }

}
