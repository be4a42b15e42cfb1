/*
 * Holds one notification with seven fields filled from the JSON keys named in SerializedName.
 * Getters exist only for date, imageUrl, message and title, so id, actionType and isRead are read
 * only through equals, hashCode and toString.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class Notify
{
	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("imageUrl")
	private String imageUrl;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("actionType")
	private String actionType;
	@Expose
	@SerializedName("date")
	private String date;
	@Expose
	@SerializedName("isRead")
	private boolean isRead;
	
	public final String getDate() {
		return this.date;
	}
	
	public final String getImageUrl() {
		return this.imageUrl;
	}
	
	public final String getMessage() {
		return this.message;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	/**
	 * Two objects are equal when all seven fields match in declaration order. Intrinsics.areEqual
	 * treats two nulls as equal and otherwise calls equals.
	 */
	public boolean equals(final Object object) {
		if (this != object) {
			if (!(object instanceof Notify)) {
				return false;
			}
			final Notify other = (Notify)object;
			if (this.id != other.id) {
				return false;
			}
			if (!Intrinsics.areEqual(this.imageUrl, other.imageUrl)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.title, other.title)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.message, other.message)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.actionType, other.actionType)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.date, other.date)) {
				return false;
			}
			if (this.isRead != other.isRead) {
				return false;
			}
		}
		return true;
	}
	
	public int hashCode() {
		// Each step multiplies the running value by 31 and adds the next field's hash. isRead adds
		// 1 or 0. Only actionType is null-checked, so imageUrl, title, message and date must be
		// non-null here.
		return (((((this.id * 31 + this.imageUrl.hashCode()) * 31 + this.title.hashCode()) * 31 + this.message.hashCode()) * 31 + ((this.actionType == null) ? 0 : this.actionType.hashCode())) * 31 + this.date.hashCode()) * 31 + (this.isRead ? 1 : 0);
	}
	
	public String toString() {
		return "Notify(id=" + this.id + ", imageUrl=" + this.imageUrl + ", title=" + this.title + ", message=" + this.message + ", actionType=" + this.actionType + ", date=" + this.date + ", isRead=" + this.isRead + ')';
	}
	
}
