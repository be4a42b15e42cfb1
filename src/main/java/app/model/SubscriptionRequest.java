/*
 * A request body that carries a single phone number under the JSON key "phone" and inherits
 * whatever BaseRequest supplies. Equality and hashing depend only on phone.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import ru.dalnedor.otf.core.model.request.BaseRequest;

public final class SubscriptionRequest extends BaseRequest
{
	@Expose
	@SerializedName("phone")
	private final String phone;
	
	public SubscriptionRequest(final String phone) {
		this.phone = phone;
		
	}
	
	public boolean equals(final Object object) {
		if (this != object) {
			if (!(object instanceof SubscriptionRequest)) {
				return false;
			}
			final SubscriptionRequest other = (SubscriptionRequest)object;
			if (!Intrinsics.areEqual(this.phone, other.phone)) {
				return false;
			}
		}
		return true;
	}
	
	public int hashCode() {
		// The hash is the phone string's own hash, so phone must be non-null when this is called.
		return this.phone.hashCode();
	}
	
	public String toString() {
		return "SubscriptionRequest(phone=" + this.phone + ')';
	}
	
}
