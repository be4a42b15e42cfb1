/*
 * Holds a user profile that Gson parses from a server response, adding these fields to those
 * CommonResult carries. Each field is bound to the JSON key named in its SerializedName, and a key
 * absent from the JSON leaves the field's initial value.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile extends CommonResult {
        /**
         * Boxed, so getId returns null when the response has no id; a caller that unboxes it must
         * check for null first.
         */
        @Expose
        @SerializedName("id")
        private Integer id=null;

        @Expose
        @SerializedName("bonuses")
        private float bonuses;

        @Expose
        @SerializedName("user_phone")
        private String userPhone="";

        @Expose
        @SerializedName("name")
        private String userName="";

        /**
         * Stays 0 when the JSON has no birthday key, so a missing date cannot be told apart from a
         * stored 0.
         */
        @Expose
        @SerializedName("birthday")
        private long birthday=0;

        @Expose
        @SerializedName("sex")
        private String sex="";

        @Expose
        @SerializedName("email")
        private String email="";

        @Expose
        @SerializedName("email_notification")
        private String emailNotification;

        @Expose
        @SerializedName("subscription")
        private int subscription=0;

        /**
         * Unlike userPhone, userName, sex and email, which start empty, this stays null when the
         * key is absent.
         */
        @Expose
        @SerializedName("subscription_status")
        private String subscriptionStatus=null;

        @Expose
        @SerializedName("token")
        private String token;

        public long getBirthday() {
                return birthday;
        }

        public float getBonuses() {
                return bonuses;
        }

        public String getEmail() {
                return email;
        }

        public Integer getId() {
                return id;
        }

        public String getUserName() {
                return userName;
        }

        public String getSex() {
                return sex;
        }

        public int getSubscription() {
                return subscription;
        }

        public String getSubscriptionStatus() {
                return subscriptionStatus;
        }
}
