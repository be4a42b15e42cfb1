/*
 * Themes the screen, shows the localized welcome text, and on the button press starts
 * MainActivity, carrying over any extras this activity received.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import app.prefs.LocalizedTexts;
import app.prefs.ThemeColors;

import ru.dalnedor.sushistop.R;

/**
 * Shows the localized welcome text once the splash has loaded; the button leads on to the main
 * screen with the extras the splash passed along.
 */
public class WelcomeActivity extends BaseActivity {

    private void openMain(View view) {
        Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
        // Copies the extras only if there are some; putExtras is skipped when the intent has none.
        if (getIntent().getExtras() != null)
            mainIntent.putExtras(getIntent().getExtras());
        // These flags clear the task, so pressing Back on the main screen does not return here.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        LinearLayout layout = findViewById(R.id.layout);
        TextView welcomeText = findViewById(R.id.tvWelcome);
        Button nextButton = findViewById(R.id.btnNext);

        layout.setBackgroundColor(ThemeColors.getBackgroundColor(this));
        welcomeText.setTextColor(ThemeColors.getBackgroundTextColor(this));
        // The text comes from LocalizedTexts at runtime, not from a layout string.
        welcomeText.setText(LocalizedTexts.getWelcomeText(this));
        nextButton.setOnClickListener(this::openMain);
    }
}
