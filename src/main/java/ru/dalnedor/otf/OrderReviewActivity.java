/*
 * Collects a rating and feedback for one order and sends it to the server. onCreate rebuilds the
 * Order from a Gson JSON extra, themes the screen, fills the product list and the dislike chips,
 * and wires the star adapter to updateRating. Picking stars changes the title and shows or hides
 * the dislike chips. The done button runs submitReview, which builds a ReviewRequest from the
 * stars, the comment and the checked chip labels and enqueues it through Retrofit. On a successful
 * response the activity shows a toast and finishes.
 */
package ru.dalnedor.otf;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.vanniktech.emoji.EmojiTextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.ProgressButtonOTF;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.request.ReviewRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.ui.common.BlurViewOTF;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

import app.basket2.AppUtils;
import app.basket2.Dialogs;

import app.adapters.OrderProductAdapter;
import app.adapters.RatingAdapter;

import app.prefs.ThemeColors;

public class OrderReviewActivity extends BaseActivity {

    private RecyclerView productsList;
    private RecyclerView starsList;
    private RatingAdapter starsAdapter;

    private TextView dislikeTitle;
    private EmojiTextView title;
    private ChipGroup dislikeChips;
    private NestedScrollView scrollView;
    private EditTextOTF commentInput;
    private BlurViewOTF blurView;
    private ProgressButtonOTF doneButton;
    private ConstraintLayout rootLayout;

    private Order order;

    /**
     * Extras key under which the order arrives as JSON; OrdersActivity.onOrderReview writes it
     * under this same key, so both sides depend on it.
     */
    public static String orderKey = "order";

    /**
     * Builds one checkable chip whose colors follow its checked state: a checked chip gets the
     * accent background with accent text, and an unchecked one gets the separator color with black
     * text.
     */
    private Chip createChip(String text) {

        //Создание списка цветов в зависимости от состояния
        int[][] states =
                new int[][]
                        {
                                new int[]{android.R.attr.state_checked},
                                new int[]{-android.R.attr.state_checked},
                        };

        // Each color array lines up index by index with states, so index 0 is used when checked
        // and index 1 in every other case.
        int[] backgroundColorsList =
                new int[]
                        {
                                ThemeColors.getAccentColor(this),
                                ThemeColors.getSeparatorColor(),
                        };
        int[] textColorsList =
                new int[]
                        {
                                ThemeColors.getAccentTextColor(this),
                                Color.BLACK,
                        };

        //Создание ColorStateList для background chip и цвета текста
        ColorStateList backgroundTintList = new ColorStateList(states, backgroundColorsList);
        ColorStateList textTintList = new ColorStateList(states, textColorsList);

        //Создание и настройка Chip
        Chip chip = new Chip(this);
        chip.setText(text);
        chip.setChipBackgroundColor(backgroundTintList);
        chip.setTextColor(textTintList);
        chip.setCheckable(true);
        // With the check icon hidden, the selection shows only through the color change.
        chip.setCheckedIconVisible(false);

        //Возвращение созданного Chip
        return chip;
    }

    /**
     * Called by RatingAdapter with the chosen star count; each value from 1 to 4 sets its own
     * emoji string as the title and leaves the dislike section visible.
     */
    private void updateRating(Integer stars) {
        switch (stars) {
            case 1: title.setText("\uD83D\uDE1F"); break;
            case 2: title.setText("\u2639\uFE0F"); break;
            case 3: title.setText("\uD83D\uDE10"); break;
            case 4: title.setText("\uD83D\uDE03"); break;
            // A five-star rating hides the dislike chips and their heading and returns early,
            // skipping the visibility lines below; choosing 5 and then 3 hides and then shows them
            // again.
            case 5:
                title.setText("\uD83D\uDE0D");
                dislikeChips.setVisibility(View.GONE);
                dislikeTitle.setVisibility(View.GONE);
                return;
            // Any other value, such as 0, restores the prompt text and keeps the dislike section
            // visible.
            default: title.setText("Оцените заказ");
        }

        dislikeChips.setVisibility(View.VISIBLE);
        dislikeTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the product list bottom padding equal to the blur panel's measured height, so the last
     * rows can scroll out from under the panel; onCreate posts it because the measured height is 0
     * before layout.
     */
    private void updateListPadding() {
        productsList.setPadding(
                0,0,0,blurView.getMeasuredHeight()
        );
    }

    private void onDoneClick(View v) {
        submitReview();
    }

    private void scrollPastBlur() {
        scrollView.scrollBy(0, blurView.getMeasuredHeight());
    }

    private void onCommentFocusChanged(View v, boolean focused) {
        if (focused) {
            // After a 300 ms delay the scroll view moves down by the blur panel's height.
            scrollView.postDelayed(this::scrollPastBlur, 300);
        }
    }

    private void submitReview() {

        // A rating below 1 means no star was picked, so the user gets a toast and no request is
        // sent.
        if (starsAdapter.getRating() < 1) {
            Toast.makeText(this, "Пожалуйста, поставьте оценку", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading state stays on until one of the two callbacks below clears it.
        doneButton.setLoading(true);

        ReviewRequest request = new ReviewRequest();
        request.setCommentary(commentInput.getText().toString());
        request.setOrderId(order.getId());
        request.setRating(starsAdapter.getRating());

        List<String> dislikes = new ArrayList<>();
        // The server receives the visible label of each checked chip, looked up by its view id, so
        // changing a label in addDislikeChips changes the value sent.
        for (Integer chipId: dislikeChips.getCheckedChipIds()) {
            Chip chip = dislikeChips.findViewById(chipId);
            dislikes.add(chip.getText().toString());
        }
        request.setDislikedList(dislikes);

        App.instance.getApi().sendReview(request).enqueue(new Callback<CommonResult>() {
            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                doneButton.setLoading(false);
                t.printStackTrace();
                Dialogs.showError(OrderReviewActivity.this, t);
            }

            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                doneButton.setLoading(false);
                // Only a response that passes checkResponse closes the screen; otherwise the user
                // stays here with the button usable again.
                if (AppUtils.checkResponse(OrderReviewActivity.this, response)) {
                    Toast.makeText(
                            OrderReviewActivity.this,
                            "Ваш отзыв отправлен. Спасибо!",
                            Toast.LENGTH_LONG
                    ).show();
                    finish();
                }
            }
        });

    }

    private void applyTheme() {

        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        // Dark status bar icons are requested only for a light primary color and only from API 23,
        // where the flag exists.
        if (
                !AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeColors.getPrimaryColor(this)));

        // The action bar title is wrapped in a span over its whole length so it takes the primary
        // text color.
        SpannableString spannableString = new SpannableString(getSupportActionBar().getTitle());
        spannableString.setSpan(
                new ForegroundColorSpan(ThemeColors.getPrimaryTextColor(this)),
                0,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        getSupportActionBar().setTitle(spannableString);

        Drawable arrow = getDrawable(R.drawable.ic_back);
        // The back arrow is tinted with the same primary text color; SRC_ATOP keeps the arrow's
        // shape and replaces its color.
        arrow.setColorFilter(
                ThemeColors.getPrimaryTextColor(this),
                PorterDuff.Mode.SRC_ATOP
        );

        getSupportActionBar().setHomeAsUpIndicator(arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title.setTextColor(ThemeColors.getBackgroundTextColor(this));
        dislikeTitle.setTextColor(ThemeColors.getBackgroundTextColor(this));
        rootLayout.setBackgroundColor(ThemeColors.getBackgroundColor(this));

    }

    private void addDislikeChips() {
        dislikeChips.addView(createChip("Холодная еда"));
        dislikeChips.addView(createChip("Долгая доставка"));
        dislikeChips.addView(createChip("Ошибка в заказе"));
        dislikeChips.addView(createChip("Грубый курьер"));
        dislikeChips.addView(createChip("Грубый оператор"));
        dislikeChips.addView(createChip("Мало начинки"));
        dislikeChips.addView(createChip("Маленький ассортимент"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);

        rootLayout = findViewById(R.id.layout);
        productsList = findViewById(R.id.rvProducts);
        title = findViewById(R.id.tvTitle);
        dislikeTitle = findViewById(R.id.tvDislikeTitle);
        starsList = findViewById(R.id.rvStars);
        dislikeChips = findViewById(R.id.chipGroupDislike);
        scrollView = findViewById(R.id.scrollView);
        commentInput = findViewById(R.id.editTextCommentary);
        blurView = findViewById(R.id.layoutBlurDone);
        doneButton = findViewById(R.id.btnDone);

        // The views are looked up before this check; without extras there is no order, so the
        // screen closes before anything reads one.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        String json = getIntent().getExtras().getString(orderKey);
        order = new Gson().fromJson(json, Order.class);

        getSupportActionBar().setTitle("Заказ №" + order.getName());

        applyTheme();

        blurView.applyBlur(
                (ViewGroup)
                        findViewById(android.R.id.content)
                                .getRootView(), 6f, null
        );

        // The adapter reports rating changes to updateRating, and submitReview later reads the
        // current value through getRating.
        starsAdapter = new RatingAdapter(this::updateRating);
        blurView.post(this::updateListPadding);

        addDislikeChips();
        starsList.setAdapter(starsAdapter);
        productsList.setAdapter(new OrderProductAdapter(order.getProducts()));

        doneButton.setOnClickListener(this::onDoneClick);
        commentInput.setOnFocusChangeListener(this::onCommentFocusChanged);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
