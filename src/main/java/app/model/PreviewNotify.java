/*
 * Holds one notification with the same seven JSON fields as Notify, but set once through the
 * constructor instead of by field injection. toEntity copies the fields into a NotificationEntity
 * together with an app ID supplied by the caller. Equality and hashing cover all seven fields.
 */
package app.model;

import entity.NotificationEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class PreviewNotify
{
	/**
	 * Unlike the other fields, id is not final, but no setter or other code in this class
	 * reassigns it after construction.
	 */
	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("imageUrl")
	private final String imageUrl;
	@Expose
	@SerializedName("title")
	private final String title;
	@Expose
	@SerializedName("message")
	private final String message;
	@Expose
	@SerializedName("actionType")
	private final String actionType;
	@Expose
	@SerializedName("date")
	private final String date;
	@Expose
	@SerializedName("isRead")
	private final boolean isRead;
	
	/**
	 * Arguments are stored as given, with no null or range checks. Any null among imageUrl, title,
	 * message or date will later make hashCode throw.
	 */
	public PreviewNotify(int id, final String imageUrl, final String title, final String message, final String actionType, final String date, final boolean isRead) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.title = title;
		this.message = message;
		this.actionType = actionType;
		this.date = date;
		this.isRead = isRead;
	}
	
	public final String getDate() {
		return this.date;
	}
	
	public final int getId() {
		return this.id;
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
	 * Fields are compared in declaration order and the method stops at the first mismatch. Strings
	 * are compared null-safely through Intrinsics.areEqual.
	 */
	public boolean equals(final Object object) {
		if (this != object) {
			if (!(object instanceof PreviewNotify)) {
				return false;
			}
			final PreviewNotify other = (PreviewNotify)object;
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
	
	/**
	 * The first NotificationEntity argument is always 0, and this.id goes second. appID is not held by
	 * this object and must come from the caller.
	 */
	public final NotificationEntity toEntity(final String appID) {
		return new NotificationEntity(0, this.id, this.imageUrl, this.title, this.message, this.actionType, this.date, this.isRead, appID);
	}
	
	public int hashCode() {
		// Polynomial hash with base 31 over id, imageUrl, title, message, actionType, date and
		// isRead. Only actionType is allowed to be null. isRead adds 1 when true.
		return (((((this.id * 31 + this.imageUrl.hashCode()) * 31 + this.title.hashCode()) * 31 + this.message.hashCode()) * 31 + ((actionType == null) ? 0 : actionType.hashCode())) * 31 + this.date.hashCode()) * 31 + (this.isRead ? 1 : 0);
	}
	
	public String toString() {
		return "PreviewNotify(id=" + this.id + ", imageUrl=" + this.imageUrl + ", title=" + this.title + ", message=" + this.message + ", actionType=" + this.actionType + ", date=" + this.date + ", isRead=" + this.isRead + ')';
	}
	
}
