/*
 * Sets a themed toolbar as the action bar, shows the address list when the activity is first
 * created, and closes when the toolbar's home button is pressed.
 */
package ru.dalnedor.otf.ui.subscription;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.addresses.AddressListFragment;
import base.BaseActivity;
import app.prefs.ThemeColors;
import ru.dalnedor.sushistop.R;

/**
 * Subscription flow: hosts the address steps in R.id.container, starting with the saved addresses.
 */
public class SubscriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar colours are read from ThemeColors when the activity is created, not from the
        // layout.
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        toolbar.setSubtitleTextColor(ThemeColors.getPrimaryTextColor(this));
        setSupportActionBar(toolbar);

        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // already in the container, and replacing it would throw away that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new AddressListFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the item is still passed to the superclass, and its
        // result is what gets returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
