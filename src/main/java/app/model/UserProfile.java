/*
 * A user profile read from JSON. Nine of its ten fields can be set through constructors, and
 * birthday can only be set with setBirthday or by deserialization. The mask constructor replaces
 * selected arguments with defaults, and the no-argument constructor uses it to produce an
 * all-default profile. Bonuses, id and subscription have no accessor in this class.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public class UserProfile
{
	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("user_phone")
	private String userPhone;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("sex")
	private String sex;
	/**
	 * Bonuses is final and is assigned only through the constructors. The no-argument constructor
	 * leaves it at 0.
	 */
	@Expose
	@SerializedName("bonuses")
	private final float bonuses;
	@Expose
	@SerializedName("email")
	private String email;
	@Expose
	@SerializedName("token")
	private String token;
	@Expose
	@SerializedName("email_notification")
	private boolean emailNotification;
	@Expose
	@SerializedName("subscription")
	private Integer subscription;
	/**
	 * Not a constructor parameter, so birthday starts at 0 unless JSON or setBirthday provides a
	 * value.
	 */
	@Expose
	@SerializedName("birthday")
	private long birthday;
	
	public UserProfile() {
		// Mask 511 is 0x1FF, which sets all nine low bits, so every argument is replaced by its
		// default. The result has null id, strings and subscription, 0 bonuses and false
		// emailNotification.
		this(null, null, null, null, 0F, null, null, false, null,511,null);
	}
	
	public UserProfile(final Integer id, final String userPhone, final String name, final String sex, final float bonuses, final String email, final String token, final boolean emailNotification, final Integer subscription) {
		this.id = id;
		this.userPhone = userPhone;
		this.name = name;
		this.sex = sex;
		this.bonuses = bonuses;
		this.email = email;
		this.token = token;
		this.emailNotification = emailNotification;
		this.subscription = subscription;
		
	}
	
	// Each bit set in mask replaces the matching argument with its default value.
	public UserProfile(final Integer id, final String userPhone, final String name, final String sex, final float bonuses, final String email, final String token, final boolean emailNotification, final Integer subscription, final int mask, final DefaultConstructorMarker marker) {
		// Bit n stands for the n-th parameter: 1 is id, 2 userPhone, 4 name, 8 sex, 0x10 bonuses,
		// 0x20 email, 0x40 token, 0x80 emailNotification and 0x100 subscription. For example, mask
		// 0x21 defaults only id and email. The marker argument is never read.
		this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : userPhone, (mask & 4) != 0 ? null : name, (mask & 8) != 0 ? null : sex,
				(mask & 0x10) != 0 ? 0.0F : bonuses, (mask & 0x20) != 0 ? null : email, (mask & 0x40) != 0 ? null : token,
				(mask & 0x80) != 0 ? false : emailNotification, (mask & 0x100) != 0 ? null : subscription);
	}
	
	public final long getBirthday() {
		// Negative stored values are clamped to 0 on read, so a stored -86400000 returns 0. The
		// field itself keeps the negative value.
		return RangesKt.coerceAtLeast(this.birthday, 0L);
	}
	
	public final String getEmail() {
		return this.email;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final boolean isEmailNotification() {
		return this.emailNotification;
	}
	
	public final String getUserPhone() {
		return this.userPhone;
	}
	
	public final String getSex() {
		return this.sex;
	}
	
	public final String getToken() {
		return this.token;
	}
	
	public final void setBirthday(final long value) {
		this.birthday = value;
	}
	
	public final void setEmail(final String value) {
		this.email = value;
	}
	
	public final void setName(final String value) {
		this.name = value;
	}
	
	public final void setUserPhone(final String value) {
		this.userPhone = value;
	}
	
	public final void setSex(final String value) {
		this.sex = value;
	}
	
	public final void setToken(final String value) {
		this.token = value;
	}
	
}
