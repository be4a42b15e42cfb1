/*
 * Shows the bonus balance and two explanatory texts in a sheet over a half-transparent overlay.
 * The content is inflated into a shared sheet layout through a ViewStub. Dragging the sheet far
 * enough down slides it away and closes the activity; a shorter drag snaps it back. Texts come
 * from localized settings, with fallbacks built from the bonus percentages.
 */
package ru.dalnedor.otf;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.basket2.AppUtils;
import app.prefs.AppParams;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import ru.dalnedor.sushistop.R;

import base.BaseActivity;

public class BonusesActivity extends BaseActivity  {

    private FrameLayout rootLayout;
    private ConstraintLayout titleLayout;
    private LinearLayout sheetLayout;
    private TextView titleText;
    /**
     * Gap between the finger and the sheet top at touch-down, so the sheet moves with the finger
     * instead of jumping to it.
     */
    private float dragStartY;
    /**
     * Last requested top position of the sheet; read on ACTION_UP to decide between closing and
     * snapping back.
     */
    private float dragOffset = 0f;

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Example: sheet top at 200 and finger down at raw y 500 gives dragStartY 300; moving to 900
     * gives dragOffset 600, so the sheet moves to 600. On release 600 > 400, so it slides out by
     * its height and finishes. The 400 is compared with the sheet's top position, not the distance
     * dragged. The sheet never goes above topBound, and true consumes every event.
     */
    private boolean onSheetTouch(float topBound, View view, MotionEvent motionEvent) {

        int y = (int)motionEvent.getRawY();

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = y - sheetLayout.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset = y - dragStartY;
                if ( dragOffset >= topBound ) sheetLayout.setY(dragOffset);
                break;
            case MotionEvent.ACTION_UP:
                if ( dragOffset > 400 ) {
                    sheetLayout.animate()
                            .translationYBy( sheetLayout.getHeight() )
                            .setDuration(300)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    finish();
                                    // The sheet has already slid out, so the window exit animation
                                    // is turned off.
                                    overridePendingTransition(0, 0);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                } else {
                    sheetLayout.setY(topBound);
                }
                break;
        }
        return true;
    }

    private void applyTheme() {
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // FLAG_LAYOUT_NO_LIMITS lets the window draw behind the system bars, so the overlay covers
        // the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The overlay color is derived from the primary color with half alpha, then passed through
        // AppUtils.toOverlayColor.
        int halfAlpha = AppUtils.withHalfAlpha(ThemeColors.getPrimaryColor(this));
        rootLayout.setBackgroundColor(AppUtils.toOverlayColor(halfAlpha));
        ViewCompat.setBackgroundTintList(titleLayout, ColorStateList.valueOf(ThemeColors.getPrimaryColor(this)));
        titleText.setTextColor(ThemeColors.getPrimaryTextColor(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sheet);
        // The bonuses layout is inflated in place of the stub inside the shared sheet layout, so
        // findViewById below finds views from both.
        ViewStub stub = findViewById(R.id.viewStub);
        stub.setLayoutResource(R.layout.activity_bonuses);
        stub.inflate();

        titleText = findViewById(R.id.tvTitle);
        TextView howToGetText = findViewById(R.id.tvHowToGetBonusesDescription);
        TextView howToSpend = findViewById(R.id.tvHowToSpendBonusesDescription);

        rootLayout = findViewById(R.id.layout);
        titleLayout = findViewById(R.id.layoutTitle);
        sheetLayout = findViewById(R.id.layoutSheet);
        FloatingActionButton fabClose = findViewById(R.id.btnClose);

        String howToGetDescription = LocalizedTexts.getHowToGetBonusDescription(this);
        String howToSpendDescription = LocalizedTexts.getHowToSpendBonusDescription(this);

        titleText.setText(AppUtils.formatBonuses(Prefs.getBonuses(this)) + "\nна вашем бонусном счёте");
        int bonusPercent = AppParams.getBonusPercent(this);
        // A null or empty text falls back: with a percent above 0 the string resource is formatted
        // with it, e.g. 5 gives the template filled with 5; otherwise a generic sentence is used.
        if ( howToGetDescription == null || howToGetDescription.isEmpty() ) {
            if ( bonusPercent > 0 ) {
                howToGetDescription = getString(R.string.bonuses_how_to_get_description, AppParams.getBonusPercent(this));
            } else {
                howToGetDescription = "Мы начисляем баллы на ваш счёт при каждом заказе";
            }
        }
        howToGetText.setText( howToGetDescription );
        // The spend text falls back to a resource formatted with the maximum bonus percent.
        if ( howToSpendDescription == null || howToSpendDescription.isEmpty() ) {
            howToSpend.setText( getString(R.string.bonuses_how_to_spend_description, AppParams.getMaxBonusPercent(this)) );
        } else {
            howToSpend.setText(howToSpendDescription);
        }

        applyTheme();

        fabClose.setOnClickListener( view -> onCloseClicked(view) );

        // getDimension returns pixels, matching the raw touch coordinates used in onSheetTouch.
        final float margin = getResources().getDimension(R.dimen.sheet_expanded_margin);
        sheetLayout.setOnTouchListener( (view, event) -> onSheetTouch(margin, view, event) );
    }
}
