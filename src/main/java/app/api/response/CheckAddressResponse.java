/*
 * Carries the server's answer on whether an address lies in a zone, as a nullable Boolean that
 * Gson reads from the "addressInZone" key, alongside CommonResult's state. Equality and hash
 * depend on that one value.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ru.dalnedor.otf.core.model.response.CommonResult;

public final class CheckAddressResponse extends CommonResult {

    /**
     * Boxed so that three states exist: true, false, and null when the key is absent or the
     * no-argument constructor left it unset.
     */
    @Expose
    @SerializedName("addressInZone")
    private final Boolean addressInZone;

    public CheckAddressResponse() {
        this(null);
    }

    public CheckAddressResponse(Boolean addressInZone) {
        this.addressInZone = addressInZone;
    }

    public final Boolean getAddressInZone() {
        return this.addressInZone;
    }

    @Override
    public String toString() {
        return "CheckAddressResponse(isAddressInZone=" + this.addressInZone + ")";
    }

    /**
     * Bit 0 of the mask swaps the argument for null; the marker is never read and only tells this
     * signature apart.
     */
    public CheckAddressResponse(Boolean addressInZone, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? null : addressInZone);
    }

    @Override
    public int hashCode() {
        Boolean addressInZone = this.addressInZone;
        return addressInZone != null ? addressInZone.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof CheckAddressResponse)) {
            return false;
        } else {
            CheckAddressResponse other = (CheckAddressResponse) o;
            return Intrinsics.areEqual(this.addressInZone, other.addressInZone);
        }
    }
}
