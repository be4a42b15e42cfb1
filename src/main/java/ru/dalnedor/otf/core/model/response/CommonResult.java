/*
 * Status fields shared by the response models here: a success flag, an error description and an
 * error code. Gson builds responses through their no-argument constructors, so keys the server
 * omits keep the values true, "" and 0.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResult {

    /**
     * Public, so subclass toString methods read these fields directly.
     */
    @Expose @SerializedName("success") public boolean success = true;
    @Expose @SerializedName("err_description") public String errDescription = "";
    @Expose @SerializedName("err_code") public int errorCode = 0;

    public String getErrDescription() {
        return errDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Lets client code mark a result as failed after parsing.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "CommonResult{" +
                "success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
