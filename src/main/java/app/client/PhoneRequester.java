package app.client;

import app.api.PhoneApi;
import app.api.response.SubscriptionUrlResponse;
import app.model.SubscriptionRequest;

import g8.l_2;

import h8.g_2;

import w7.t_2;

public final class PhoneRequester {

    private final PhoneApi api;

    public PhoneRequester(PhoneApi phoneApi) {
        g_2.f(phoneApi, "api");
        this.api = phoneApi;
    }

    /**
     * Sends the request asynchronously. The callback always receives a SubscriptionUrlResponse,
     * either the server body or a failure built locally.
     */
    public final void requestPhoneCode(String phone, l_2<? super SubscriptionUrlResponse, t_2> callback) {
        g_2.f(phone, "phone");
        g_2.f(callback, "callback");
        SubscriptionRequest subscriptionRequest = new SubscriptionRequest(phone);
        this.api.getSubscriptionUrl(subscriptionRequest).F(new PhoneResponseCallback(callback));
    }
}
