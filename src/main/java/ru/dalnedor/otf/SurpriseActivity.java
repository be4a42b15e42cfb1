/*
 * Shows how many surprise items were given, taken from the intent's sweet_count extra, and closes
 * with RESULT_OK when the button is pressed.
 */
package ru.dalnedor.otf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import app.prefs.ThemeColors;

import ru.dalnedor.sushistop.R;

/**
 * Shows the surprise ProductActivity has already put into the basket ("sweet_count" random
 * modifiers); the button answers RESULT_OK so the product screen closes.
 */
public class SurpriseActivity extends BaseActivity {

    private void onOkClick(View view) {
        // The result is set before finish so the caller receives RESULT_OK; if the user leaves
        // with Back instead, the result stays at its default.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surprise);

        LinearLayout layout = findViewById(R.id.layout);
        TextView surpriseText = findViewById(R.id.tvSurprise);
        Button okButton = findViewById(R.id.btnOk);

        layout.setBackgroundColor(ThemeColors.getBackgroundColor(this));
        surpriseText.setTextColor(ThemeColors.getBackgroundTextColor(this));
        // A missing extra shows 0 in the text.
        surpriseText.setText(getString(R.string.surprise_text, getIntent().getIntExtra("sweet_count", 0)));
        okButton.setOnClickListener(this::onOkClick);
    }
}
