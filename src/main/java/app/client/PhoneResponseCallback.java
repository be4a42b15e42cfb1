package app.client;

import app.api.response.SubscriptionUrlResponse;

import g8.l_2;

import h8.g_2;

import oa.b_2;
import oa.d_2;

import w7.t_2;

public final class PhoneResponseCallback implements d_2<SubscriptionUrlResponse> {
    final l_2<SubscriptionUrlResponse, t_2> callback;

    PhoneResponseCallback(l_2<? super SubscriptionUrlResponse, t_2> callback) {
        this.callback = (l_2<SubscriptionUrlResponse, t_2>) callback;
    }

    /**
     * On a failed call the callback still gets a response object, marked unsuccessful with the
     * throwable's message, so callers handle one type.
     */
    @Override
    public void a(b_2<SubscriptionUrlResponse> call, Throwable t) {
        g_2.f(call, "call");
        g_2.f(t, "t");
        SubscriptionUrlResponse subscriptionUrlResponse = new SubscriptionUrlResponse(null, 1, null);
        t.printStackTrace();
        subscriptionUrlResponse.setSuccess(false);
        subscriptionUrlResponse.errDescription = t.getLocalizedMessage();
        this.callback.invoke(subscriptionUrlResponse);
    }

    @Override
    public void b(b_2<SubscriptionUrlResponse> call, oa.t_2<SubscriptionUrlResponse> response) {
        g_2.f(call, "call");
        g_2.f(response, "response");
        // A missing body is reported as a failure with a fixed message; null is never passed on.
        if (response.a() != null) {
            l_2<SubscriptionUrlResponse, t_2> callback = this.callback;
            Object body = response.a();
            g_2.c(body);
            ((l_2) callback).invoke(body);
            return;
        }
        SubscriptionUrlResponse subscriptionUrlResponse = new SubscriptionUrlResponse(null, 1, null);
        subscriptionUrlResponse.setSuccess(false);
        subscriptionUrlResponse.errDescription = "Ответ от сервера не получен";
        this.callback.invoke(subscriptionUrlResponse);
    }
}
