/*
 * Sends a phone number to the subscription URL endpoint and reports the result to a
 * caller-supplied function. PhoneResponseCallback turns the network outcome into a single
 * SubscriptionUrlResponse.
 */
package app.client;

import api.API;
import app.api.response.SubscriptionUrlResponse;
import app.model.SubscriptionRequest;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class PhoneRequester {

    private final API api;

    public PhoneRequester(API api) {
        Intrinsics.checkNotNullParameter(api, "api");
        this.api = api;
    }

    public final void requestPhoneCode(String phone, Function1<? super SubscriptionUrlResponse, Unit> callback) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The call is queued and this method returns at once, so the callback may run later than
        // the caller's next line.
        this.api.getSubscriptionUrl(new SubscriptionRequest(phone)).enqueue(new PhoneResponseCallback(callback));
    }
}
