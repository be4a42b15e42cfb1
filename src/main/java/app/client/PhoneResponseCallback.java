/*
 * Adapts a Retrofit callback so that the wrapped function is called exactly once per request with
 * a SubscriptionUrlResponse. A received body is passed through unchanged. A transport failure or
 * an empty body is replaced by a new response that is marked unsuccessful and carries an error
 * description.
 */
package app.client;

import app.api.response.SubscriptionUrlResponse;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;

import kotlin.Unit;

public final class PhoneResponseCallback implements Callback<SubscriptionUrlResponse> {
    final Function1<SubscriptionUrlResponse, Unit> callback;

    PhoneResponseCallback(Function1<? super SubscriptionUrlResponse, Unit> callback) {
        // The unchecked cast drops the wildcard so invoke accepts a SubscriptionUrlResponse.
        // Generics are erased, so it costs nothing at runtime.
        this.callback = (Function1<SubscriptionUrlResponse, Unit>) callback;
    }

    @Override
    public void onFailure(Call<SubscriptionUrlResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        SubscriptionUrlResponse subscriptionUrlResponse = new SubscriptionUrlResponse(null, 1, null);
        t.printStackTrace();
        subscriptionUrlResponse.setSuccess(false);
        // The localized message may be null, leaving errDescription empty.
        subscriptionUrlResponse.errDescription = t.getLocalizedMessage();
        this.callback.invoke(subscriptionUrlResponse);
    }

    @Override
    public void onResponse(Call<SubscriptionUrlResponse> call, retrofit2.Response<SubscriptionUrlResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Retrofit leaves body null for non-2xx statuses, so those fall through to the error
        // response below.
        if (response.body() != null) {
            SubscriptionUrlResponse body = response.body();
            Intrinsics.checkNotNull(body);
            this.callback.invoke(body);
            return;
        }
        SubscriptionUrlResponse subscriptionUrlResponse = new SubscriptionUrlResponse(null, 1, null);
        subscriptionUrlResponse.setSuccess(false);
        subscriptionUrlResponse.errDescription = "Ответ от сервера не получен";
        this.callback.invoke(subscriptionUrlResponse);
    }
}
