/*
 * Carries the subscription payment link the server returns, which Gson reads from the "paymentUrl"
 * key alongside CommonResult's state. The value may be null, both after the no-argument
 * constructor and in a reply without the key.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ru.dalnedor.otf.core.model.response.CommonResult;

public final class SubscriptionUrlResponse extends CommonResult {

    @Expose
    @SerializedName("paymentUrl")
    private final String paymentUrl;

    public SubscriptionUrlResponse() {
        this(null);
    }

    public SubscriptionUrlResponse(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public final String getPaymentUrl() {
        return this.paymentUrl;
    }

    @Override
    public String toString() {
        return "SubscriptionUrlResponse(paymentUrl=" + this.paymentUrl + ")";
    }

    public SubscriptionUrlResponse(String paymentUrl, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 0 of the mask swaps the argument for null; the marker is never read and only tells
        // this signature apart.
        this((defaultsMask & 1) != 0 ? null : paymentUrl);
    }

    @Override
    public int hashCode() {
        String paymentUrl = this.paymentUrl;
        // A null URL hashes to 0, which matches equals counting two null URLs as equal.
        return paymentUrl != null ? paymentUrl.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SubscriptionUrlResponse)) {
            return false;
        } else {
            SubscriptionUrlResponse other = (SubscriptionUrlResponse) o;
            return Intrinsics.areEqual(this.paymentUrl, other.paymentUrl);
        }
    }
}
