/*
 * Exposes the subscription values to the screen, reading them from Prefs on every call, so each
 * call sees what was last stored.
 */
package home;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.prefs.Prefs;

/**
 * The user's subscription as the last profile sync stored it.
 */
public final class HomeViewModel extends AndroidViewModel {

    public HomeViewModel(Application application) {
        super(application);
    }

    public int getSubscriptionDays() {
        return Prefs.getSubscriptionDays(getApplication());
    }

    public String getSubscriptionStatus() {
        return Prefs.getSubscriptionStatusText(getApplication());
    }
}
