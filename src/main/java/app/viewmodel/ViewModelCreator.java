package app.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import h8.g_2;

import o8.b_2;

public final class ViewModelCreator {
    public static final <T extends ViewModel> T create(
            x9.a_2 container,
            ga.a_2 qualifier,
            g8.a_2<Bundle> state,
            g8.a_2<q9.a_2> owner,
            b_2<T> clazz,
            g8.a_2<? extends fa.a_2> parameters
    ) {
        // Only container, owner and clazz go through g_2.f, each with its own name; qualifier,
        // state and parameters do not.
        g_2.f(container, "<this>");
        g_2.f(owner, "owner");
        g_2.f(clazz, "clazz");
        // Resolves through container.e().i() rather than through container itself.
        return w9.a_2.a(
                container.e().i(),
                qualifier,
                state, owner, clazz,
                parameters
        );
    }
}
