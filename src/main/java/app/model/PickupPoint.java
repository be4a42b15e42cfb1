/*
 * Describes a pickup point with an id, a name, contact text, string coordinates and a list of
 * strings read from the JSON key "stoplist". Every field except description is readable through a
 * getter. Equality, hashing and the text form cover all seven fields.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PickupPoint
{
	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("phone")
	private String phone;
	@Expose
	@SerializedName("longitude")
	private String longitude;
	/**
	 * Latitude and longitude are kept as strings, exactly as received, and no numeric parsing
	 * happens in this class.
	 */
	@Expose
	@SerializedName("latitude")
	private String latitude;
	@Expose
	@SerializedName("stoplist")
	private List<String> stoplist;
	
	public final int getId() {
		return this.id;
	}
	
	public final String getLatitude() {
		return this.latitude;
	}
	
	public final String getLongitude() {
		return this.longitude;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final String getPhone() {
		return this.phone;
	}
	
	/**
	 * Equality checks fields in declaration order. The stoplist lists are compared with
	 * List.equals, so the same elements in a different order make the points unequal.
	 */
	public boolean equals(final Object object) {
		if (this != object) {
			if (!(object instanceof PickupPoint)) {
				return false;
			}
			final PickupPoint other = (PickupPoint)object;
			if (this.id != other.id) {
				return false;
			}
			if (!Intrinsics.areEqual(this.name, other.name)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.description, other.description)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.phone, other.phone)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.longitude, other.longitude)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.latitude, other.latitude)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.stoplist, other.stoplist)) {
				return false;
			}
		}
		return true;
	}
	
	public final List<String> getStoplist() {
		return this.stoplist;
	}
	
	public int hashCode() {
		// Same 31-multiplier chain as equals' field order. Name is the only object field hashed
		// without a null check, so it must be non-null, while the null description, phone,
		// coordinates or stoplist each contribute 0.
		return (((((this.id * 31 + this.name.hashCode()) * 31 + ((this.description == null) ? 0 : this.description.hashCode())) * 31 + ((this.phone == null) ? 0 : this.phone.hashCode())) * 31 + ((this.longitude == null) ? 0 : this.longitude.hashCode())) * 31 + ((this.latitude == null) ? 0 : this.latitude.hashCode())) * 31 + ((this.stoplist == null) ? 0 : this.stoplist.hashCode());
	}
	
	public String toString() {
		// The label here is "stopList", which differs in case from the field name and its JSON key
		// "stoplist".
		return "PickupPoint(id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", phone=" + this.phone + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", stopList=" + this.stoplist + ')';
	}
	
}
