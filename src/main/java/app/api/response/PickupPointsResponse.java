/*
 * Holds the pickup points Gson reads from the "items" array, without extending CommonResult. Each
 * constructor leads to the one-argument form, which refuses a null list, so a newly built instance
 * starts with an empty list rather than null.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.model.PickupPoint;

public final class PickupPointsResponse {

    @Expose
    @SerializedName("items")
    private List<PickupPoint> points;

    public PickupPointsResponse() {
        this(CollectionsKt.emptyList());
    }

    public PickupPointsResponse(List<PickupPoint> points) {
        // Throws when the list is null, which lets hashCode and toString use the field without a
        // check.
        Intrinsics.checkNotNullParameter(points, "points");
        this.points = points;
    }

    public final List<PickupPoint> getPoints() {
        return this.points;
    }

    @Override
    public String toString() {
        return ("PickupPointsResponse(points=" + this.points + ")");
    }

    public PickupPointsResponse(List points, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 0 of the mask substitutes an empty list for the argument; the marker is never read.
        this((defaultsMask & 1) != 0 ? CollectionsKt.emptyList() : points);
    }

    @Override
    public int hashCode() {
        // Delegates to the list's own hash, which for two lists with equal elements in the same
        // order is the same value.
        return this.points.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof PickupPointsResponse)) {
            return false;
        } else {
            PickupPointsResponse other = (PickupPointsResponse) o;
            return Intrinsics.areEqual(this.points, other.points);
        }
    }
}
