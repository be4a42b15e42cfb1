/*
 * Shows an explanatory header and body text before an order is placed and passes the delivery type
 * on to OrderActivity. onCreate reads the delivery type from the intent, themes the toolbar and
 * screen, and loads the texts. It then wires the buttons: continue opens the order screen and
 * return closes this one.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import app.prefs.LocalizedTexts;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.sushistop.R;
import app.basket2.AppUtils;

public class ExplanationActivity extends AppCompatActivity {

    private Button continueButton, returnButton;
    private Toolbar toolbar;
    private TextView bodyText, headerText;
    /**
     * Default is overwritten in onCreate; Bundle.getInt yields 0 when the key is absent.
     */
    private int deliveryType = DeliveryType.DELIVERY.ordinal();


    private void onContinueClick(View v){
        Intent startOrder = new Intent(this, OrderActivity.class);
        // The type is passed on unchanged as an ordinal. This screen is not finished, so back from
        // the order screen returns here.
        startOrder.putExtra("delivery_type", deliveryType);
        Log.e("asd", String.valueOf(deliveryType));
        startActivity(startOrder);
    }

    private void onReturnClick(View v){
        finish();
    }

    private void setupContinueButton(){
        continueButton.setOnClickListener(this::onContinueClick);
    }

    private void setupReturnButton(){
        returnButton.setOnClickListener(this::onReturnClick);
    }

    private void applyTheme() {
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));

        // Dark status bar icons on a light primary color
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(ThemeColors.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);

        findViewById(R.id.layout).setBackgroundColor(ThemeColors.getBackgroundColor(this));
        // The texts are loaded as part of theming, so they are set whenever applyTheme runs.
        loadTexts();
    }

    private void loadTexts(){
        bodyText.setText(LocalizedTexts.getExplanationText(this));
        headerText.setText(LocalizedTexts.getExplanationHeader(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explanation);
        toolbar = findViewById(R.id.toolbar);
        continueButton = findViewById(R.id.btnContinue);
        returnButton = findViewById(R.id.btnReturn);
        deliveryType=getIntent().getExtras().getInt("delivery_type");

        bodyText = findViewById(R.id.tvExplanationText);
        headerText = findViewById(R.id.explanationHeader);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        applyTheme();
        setupReturnButton();
        setupContinueButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled; only the home arrow finishes the screen.
        return true;
    }
}
