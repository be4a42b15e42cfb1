/*
 * Shows the subscription state from the profile. It themes the toolbar and background, gets
 * HomeViewModel through Koin scoped to this activity, and reads the stored days and status text.
 * Then it either shows the days left and hides the button, or shows the no-subscription text and
 * makes the button open the subscription screen. Up navigation closes the activity.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import home.HomeViewModel;
import kotlin.jvm.JvmClassMappingKt;
import app.startup.DefaultAppStarter;
import app.viewmodel.ViewModelCreator;
import org.koin.androidx.viewmodel.ViewModelOwner;

import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.ui.subscription.SubscriptionActivity;
import ru.dalnedor.sushistop.R;

/**
 * The user's subscription from the profile: days left and the server's status, or the offer to
 * take one out when no days are left.
 */
public class SubscriptionStatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        // Must come before getSupportActionBar, which returns the bar set here; called earlier it
        // would have none.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.subscription_title);
        findViewById(R.id.layout).setBackgroundColor(ThemeColors.getBackgroundColor(this));

        // Creates or reuses the view model through Koin, with this activity as its owner, so it
        // lives as long as the activity does.
        HomeViewModel viewModel = ViewModelCreator.create(DefaultAppStarter.instance.get(), null, null, () -> ViewModelOwner.Companion.from(this), JvmClassMappingKt.getKotlinClass(HomeViewModel.class), null);

        TextView daysView = findViewById(R.id.tvSubscriptionDays);
        TextView statusView = findViewById(R.id.tvSubscriptionStatus);
        ButtonOTF subscribeButton = findViewById(R.id.btnSubscribe);
        daysView.setTextColor(ThemeColors.getBackgroundTextColor(this));
        statusView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));

        // Read once at creation; a change in prefs shows only when the screen is opened again.
        int days = viewModel.getSubscriptionDays();
        // The status text is shown in both branches, whatever the day count.
        statusView.setText(viewModel.getSubscriptionStatus());
        // Zero or negative days count as no subscription; for example, 5 days shows the days-left
        // text and hides the button.
        if (days > 0) {
            daysView.setText(getString(R.string.subscription_days_left, days));
            subscribeButton.setVisibility(View.GONE);
        } else {
            daysView.setText(R.string.subscription_none);
            subscribeButton.setOnClickListener(v -> startActivity(new Intent(this, SubscriptionActivity.class)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes on the Up arrow but still passes the item to super, so other menu handling runs.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
