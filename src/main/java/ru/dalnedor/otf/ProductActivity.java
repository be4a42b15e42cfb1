/*
 * Shows one catalog product full-screen, where the user picks modifiers and a quantity, sees the
 * running price, and adds the product to the basket. onCreate parses the product from a JSON extra
 * and binds the views. bindProductData then builds the group/modifier pairs that feed
 * ModGroupAdapter. Adapter selections call onItemSelected and picker steps call onPickerChanged;
 * both reprice the buy label through calculatePrice. A buy tap passes login, age, subscription and
 * stop-list gates in onBuyClick before addToBasket checks the group counts, stores the selection
 * on the product and plays the closing banner. The surprise button fills modifiers at random, adds
 * the product and closes when SurpriseActivity returns OK.
 */
package ru.dalnedor.otf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vanniktech.emoji.EmojiTextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.SimpleModifierItem;
import ru.dalnedor.otf.ui.common.BlurViewOTF;
import ru.dalnedor.otf.ui.subscription.SubscriptionActivity;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

import app.listeners.ItemSelectedListener;

import app.adapters.ModGroupAdapter;
import app.basket2.AppUtils;
import app.basket2.CatalogRepository;
import app.basket2.Dialogs;
import app.prefs.AppParams;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

/**
 * Acts as the ModGroupAdapter's ItemSelectedListener, so each modifier change in the list reaches
 * onItemSelected and refreshes the price on the buy button.
 */
public class ProductActivity extends BaseActivity implements ItemSelectedListener<ModItem> {

    private FloatingActionButton closeButton;
    private ImageView photoView;
    private ImageView energyInfoIcon;
    private ConstraintLayout rootLayout;
    private TextView nameView;
    private TextView descriptionView;
    private RecyclerView modsList;
    private ModGroupAdapter modsAdapter;
    private ButtonOTF buyButton;
    private TextView weightView;
    private EmojiTextView labelView;
    private NumberPicker numberPicker;
    /**
     * Parsed from the intent in onCreate. Its selected modifiers are replaced by addToBasket, or
     * rebuilt by createSurprise, just before it goes to the basket.
     */
    private ProductItem product;
    /**
     * Each pair holds a group and the modifiers loaded for it. bindProductData fills it once, the
     * adapter shows it, and addToBasket sums selectedCount over each pair's list to check the
     * group's limits.
     */
    private List<Pair<ModGroupItem, List<ModItem>>> modGroups;
    private FloatingActionButton basketButton;
    private BlurViewOTF addedToBasketBlur;
    private TextView addedProductView;
    private ButtonOTF surpriseButton;
    private BlurViewOTF blurLabel;
    private BlurViewOTF blurWeight;
    private BlurViewOTF blurLayout;

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the result API requires. Results from SurpriseActivity come back through onResult.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onResult);

    private void openAuth(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this, AuthActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from the auth screen
        // cannot return to this product.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void colorRegistrationButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(ThemeColors.getAccentColor(this));

        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(ThemeColors.getAccentColor(this));
    }

    private void openSubscription(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        startActivity(intent);
    }

    private void colorSubscriptionButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(ThemeColors.getAccentColor(this));

        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(ThemeColors.getAccentColor(this));
    }

    /**
     * Rebuilds the product's modifier selection at random, group by group. Each group is expected
     * to have at least one modifier, because Random.nextInt rejects a bound of zero. Only select
     * types 1 and 4 are handled; other groups get no modifiers.
     */
    private void createSurprise() {
        product.getSelectedModifiers().clear();

        List<Integer> groupIds = product.getModGroups();

        Random random = new Random();

        // Counts every random pick in type-1 groups, repeats included, so it ends as the sum of
        // those groups' maxCount values and is passed on as sweet_count.
        int sweets = 0;

        for (Integer groupId : groupIds) {
            ModGroupItem group = CatalogRepository.getIngredientById(groupId);
            List<ModItem> all = CatalogRepository.getModifiersByIngredient(groupId);

            switch (group.getSelectType()) {
                case 1: {
                    // fill every slot of the group with a random modifier, merging repeats
                    for (int index = 0; index < group.getMaxCount(); index++) {
                        SimpleModifierItem item = new SimpleModifierItem(all.get(random.nextInt(all.size())));
                        boolean found = false;

                        // Repeats merge by id instead of adding a second entry. For example,
                        // maxCount 3 with picks A, B, A leaves A at count 2 and B at count 1,
                        // while sweets still grows by 3.
                        for (SimpleModifierItem simpleModifierItem : product.getSelectedModifiers()) {
                            if (simpleModifierItem.getId() == item.getId()) {
                                found = true;
                                simpleModifierItem.setCount(simpleModifierItem.getCount() + 1);
                            }
                        }

                        if (!found) {
                            item.setCount(1);
                            product.getSelectedModifiers().add(item);
                        }

                        sweets++;
                    }

                    break;
                }
                case 4: {
                    // single-choice group: keep the current choice or pick a random one
                    List<SimpleModifierItem> exist = modsAdapter.getItemsOfGroup(group.getId());

                    SimpleModifierItem item;

                    if (exist.size() == 0) {
                        item = new SimpleModifierItem(all.get(random.nextInt(all.size())));
                    } else {
                        item = exist.get(0);
                    }

                    item.setCount(1);

                    product.getSelectedModifiers().add(item);
                    break;
                }
            }
        }

        // Adds the product before SurpriseActivity opens, using the picker's quantity and the
        // random modifiers set above.
        App.instance.getBasket().addItem(product, numberPicker.getValue());
        Intent intent = new Intent(ProductActivity.this, SurpriseActivity.class);
        intent.putExtra("sweet_count", sweets);
        resultLauncher.launch(intent);
        // Zero enter and exit animations make the surprise screen appear without a transition.
        ProductActivity.this.overridePendingTransition(0, 0);
    }

    private void applyTheme() {
        // On API 23 and higher, a light primary color gets dark status-bar icons so they stay
        // readable.
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Lets the content draw behind the status and navigation bars. applyInsets then pushes the
        // buttons and the bottom edge back out of those bars.
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        nameView.setTextColor(ThemeColors.getBackgroundTextColor(this));
        descriptionView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        rootLayout.setBackgroundColor(ThemeColors.getBackgroundColor(this));
        energyInfoIcon.setColorFilter(ThemeColors.getAccentColor(this));
        findViewById(R.id.viewDivider).setBackgroundColor(ThemeColors.getSeparatorColor());
        TextView tvInfoTitle = findViewById(R.id.tvInfoTitle);
        tvInfoTitle.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
    }

    private void bindProductData() {
        Glide.with(this)
                .load(product.getImgUrl())
                .placeholder(R.drawable.ic_product_placeholder)
                .error(R.drawable.ic_product_placeholder)
                .centerCrop()
                .into(photoView);

        nameView.setText(product.getName());
        descriptionView.setText(Html.fromHtml(product.getDescription()));
        // A null or empty weight hides the view. The same rule applies to the label below.
        if (product.getWeight() == null || product.getWeight().isEmpty()) {
            weightView.setVisibility(View.GONE);
        } else {
            weightView.setText(product.getWeight());
        }
        if (product.getProperty() == null || product.getProperty().isEmpty()) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setText(product.getProperty());
        }

        modGroups = new ArrayList<>();

        List<Integer> groupIds = product.getModGroups();

        for (int id : groupIds) {
            List<ModItem> children = CatalogRepository.getModifiersByIngredient(id);
            for (ModItem mod : children) {
                // Resets each modifier before the adapter sees it. A maxCount of 0 is raised to
                // 99, any earlier selected count goes back to 0, and prices are hidden, so the
                // list starts with nothing chosen.
                if (mod.getMaxCount() == 0) mod.setMaxCount(99);
                if (mod.getSelectedCount() > 0) mod.setSelectedCount(0);
                if (mod.isDisplayPrice()) mod.setDisplayPrice(false);
            }

            modGroups.add(new Pair<>(CatalogRepository.getIngredientById(id), children));
        }

        modsAdapter = new ModGroupAdapter(modGroups, this);
        modsList.setAdapter(modsAdapter);

        // This first label prices the base product times the picker value only, because no
        // modifiers are selected yet. Later labels come from calculatePrice.
        buyButton.setText("В корзину за " + AppUtils.formatPrice(product.getPrice() * numberPicker.getValue()));
        // The surprise button appears only when the setting allows it and the product has at least
        // one modifier group.
        if (AppParams.isShowRandomProductModifiersButton(this)) {
            if (product.getModGroups().size() > 0) {
                surpriseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAgeRestrictionDialog() {
        // Picks the dialog theme from the background's darkness. The spans below paint the title
        // and message in the theme's text color.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this)) ? R.style.DialogDark : R.style.DialogLight);

        SpannableString title = new SpannableString(getString(R.string.age_restriction_title));
        title.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString message = new SpannableString(getString(R.string.age_restriction_message));
        message.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(R.string.age_restriction_ok, this::onAgeConfirmed);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(dialogInterface -> colorAgeDialogButtons(dialog, dialogInterface));

        // show can throw BadTokenException when the activity's window is no longer valid. The
        // exception is swallowed, so the dialog simply does not appear.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException badTokenException) {
        }
    }

    private void colorAgeDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(ThemeColors.getAccentColor(this));

        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(ThemeColors.getAccentColor(this));
    }

    private void onAgeConfirmed(DialogInterface dialogInterface, int i) {
        // Turns the age check off in preferences, so the next pass through onBuyClick skips this
        // gate.
        Prefs.setAgeCheckEnabled(false, this);
        // Runs the gates again, now past the age one, so subscription and stop list still apply.
        onBuyClick(buyButton);
    }

    private void showRegistrationDialog() {
        AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this, AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this)) ? R.style.DialogDark : R.style.DialogLight);
        SpannableString message = new SpannableString(getString(R.string.to_registration_message_order));
        message.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.go_to_registration, this::openAuth);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(dialogInterface -> colorRegistrationButtons(dialog, dialogInterface));

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException badTokenException) {
        }
    }

    private void showSubscriptionDialog() {
        AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this, AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this)) ? R.style.DialogDark : R.style.DialogLight);
        SpannableString message = new SpannableString("Оформите подписку на услугу «Личный шеф-повар», чтобы совершать заказы в нашем приложени\n Стоимость подписки 2000 ₽\nПодписка осуществляется на 30 дней и будет автоматически продлена по окончании срока действия\nОтменить подписку в любое время можно в меню профиля");
        message.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder
                .setNegativeButton("Позже", null)
                .setPositiveButton(R.string.ok, this::openSubscription);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(dialogInterface -> colorSubscriptionButtons(dialog, dialogInterface));

        dialog.show();
    }

    private void animateClose() {
        addedProductView.setText(product.getName());
        // Slides the banner from just above its own top (minus its measured height) to 50 px below
        // its place. For example, a measured height of 120 animates from -120 to 50. fillAfter
        // keeps it at the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, addedToBasketBlur.getMeasuredHeight() * -1, 50);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addedToBasketBlur.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity closes only after the banner has finished sliding.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        addedToBasketBlur.startAnimation(translateAnimation);
    }

    /**
     * With verify true, it checks each group in modGroups. The first group that breaks a rule
     * shows a toast and stops the add. Only when every group passes are the selection and quantity
     * sent to the basket.
     */
    private void addToBasket(boolean verify) {
        if (verify) {
            for (Pair<ModGroupItem, List<ModItem>> pair : modGroups) {
                ModGroupItem group = pair.first;
                // Skips groups with no upper limit, no minimum and no requirement. Any other group
                // goes through the checks below.
                if (group.getMaxCount() < 1 && group.getMinCount() <= 0 && !group.isRequired())
                    continue;

                int count = 0;

                for (ModItem item : pair.second) {
                    count += item.getSelectedCount();
                }

                String error = "";

                // Checks run in order. A required single-choice group (type 4) with nothing picked
                // gets the radio-button message; any other required group with nothing picked gets
                // a minimum of 1. After that, the group's own minimum is checked, then its
                // maximum. For example, min 2 and max 3 with a count of 4 reports the maximum, 3.
                if (count < 1 && group.isRequired() && group.getSelectType() == 4) {
                    error = getString(R.string.mod_count_min_radiobutton, group.getName());
                } else if (count < 1 && group.isRequired()) {
                    error = getString(R.string.mod_count_min, group.getName(), 1);
                } else if (count < group.getMinCount()) {
                    error = getString(R.string.mod_count_min, group.getName(), group.getMinCount());
                } else if (count > group.getMaxCount()) {
                    error = getString(R.string.mod_count_max, group.getName(), group.getMaxCount());
                } else {
                    continue;
                }

                Toast.makeText(ProductActivity.this, error, Toast.LENGTH_SHORT).show();
                return;
            }

            List<SimpleModifierItem> selectedItems = modsAdapter.getSelectedItems();
            // Takes the selection from the adapter, not from modGroups, and stores it on the
            // product before the basket copies it in.
            product.setSelectedModifiers(selectedItems);
            App.instance.getBasket().addItem(product, numberPicker.getValue());
            animateClose();
            return;
        }
    }

    /**
     * Adds the modifier cost to the base price, then subtracts a percentage of that sum plus a
     * flat amount. Example: price 500, modifiers 100, percent 10, fee 20 gives 600 - (60 + 20) =
     * 520, and a quantity of 2 gives 1040.
     */
    private float calculatePrice() {
        float basePrice = product.getPrice();
        float modsPrice = modsAdapter.totalCost();
        basePrice += modsPrice;

        float percent = modsAdapter.sumTypeOnePrice();
        float fee = modsAdapter.sumTypeTwoPrice();

        float discount;

        if (percent > 0) {
            discount = basePrice / 100 * percent + fee;
        } else {
            discount = fee;
        }

        basePrice = basePrice - discount;
        // Clamps at zero, so a discount bigger than the price gives 0 rather than a negative
        // total. For example, 50 with a fee of 80 gives 0.
        basePrice = Math.max(0, basePrice);

        return basePrice * numberPicker.getValue();
    }

    private void onResult(ActivityResult result) {
        // Only RESULT_OK from SurpriseActivity plays the closing banner. Any other result leaves
        // this screen open, with the product already in the basket.
        if (result.getResultCode() == Activity.RESULT_OK) {
            animateClose();
        }
    }

    private void adjustListPadding(LinearLayout buyLayout) {
        // Posted from onCreate so the buy bar already has its laid-out height. The bottom padding
        // lets the last modifier rows scroll clear of that bar.
        modsList.setPadding(0, 0, 0, buyLayout.getHeight());
    }

    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        // Both floating buttons sit 30 px below the status bar, and the root is padded by the
        // bottom system inset. The insets are returned unconsumed.
        params.topMargin = insets.getSystemWindowInsetTop() + 30;

        params = (ConstraintLayout.LayoutParams) basketButton.getLayoutParams();
        params.topMargin = insets.getSystemWindowInsetTop() + 30;

        rootLayout.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());

        return insets;
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onBuyClick(View view) {
        // Gates run in order: login when authorization is on, then the age confirmation, then the
        // subscription offer for logged-in users with state 0, then the stop list. Only a product
        // past all of them reaches addToBasket.
        if (AppParams.isEnabledAuthorization(this) && !Prefs.isLoggedIn(this)) {
            showRegistrationDialog();
        } else {
            if (product.isAgeRestriction() && Prefs.isAgeCheckEnabled(this)) {
                showAgeRestrictionDialog();
            } else if (AppParams.isSubscriptionEnabled(this) && Prefs.getSubscriptionState(this) == 0 && Prefs.isLoggedIn(this)) {
                showSubscriptionDialog();
            } else {
                // The restricted set holds ids as strings, so the numeric id is converted before
                // the lookup.
                if (Prefs.getRestrictedProductIds(this).contains(String.valueOf(product.getId()))) {
                    Dialogs.showStopListDialog(this);
                } else {
                    addToBasket(true);
                }
            }
        }
    }

    /**
     * Count and direction are ignored; the price is always recomputed from the picker's current
     * value.
     */
    private void onPickerChanged(int count, NumberPicker.StepDirection stepDirection) {
        buyButton.setText("В корзину за " + AppUtils.formatPrice(calculatePrice()));
    }

    private void onBasketCloseClick(View view) {
        // Returns result code 323, which differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
        // the caller can tell this exit from a plain close.
        setResult(323);
        finish();
    }

    private void onSurpriseClick(View view) {
        createSurprise();
    }

    private void showFoodEnergy(int[] location, View view) {
        final Dialog dialog = new Dialog(ProductActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.food_energy);
        TextView calories = dialog.findViewById(R.id.tvCalories);
        TextView caloriesAmount = dialog.findViewById(R.id.tvCaloriesAmount);
        TextView proteins = dialog.findViewById(R.id.tvProteins);
        TextView proteinsAmount = dialog.findViewById(R.id.tvProteinsAmount);
        TextView fats = dialog.findViewById(R.id.tvFats);
        TextView fatsAmount = dialog.findViewById(R.id.tvFatsAmount);
        TextView carbs = dialog.findViewById(R.id.tvCarbs);
        TextView carbsAmount = dialog.findViewById(R.id.tvCarbsAmount);
        TextView foodEnergy = dialog.findViewById(R.id.tvFoodEnergy);

        dialog.getWindow().setGravity(Gravity.CENTER);

        // On dark backgrounds, the dialog takes the contrast background and every text turns
        // white. Otherwise the layout's own colors stay.
        if (AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this))) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ThemeColors.getBackgroundContrastColor(this)));
            calories.setTextColor(Color.WHITE);
            caloriesAmount.setTextColor(Color.WHITE);
            proteins.setTextColor(Color.WHITE);
            proteinsAmount.setTextColor(Color.WHITE);
            fats.setTextColor(Color.WHITE);
            fatsAmount.setTextColor(Color.WHITE);
            carbs.setTextColor(Color.WHITE);
            carbsAmount.setTextColor(Color.WHITE);
            foodEnergy.setTextColor(Color.WHITE);
        }

        // Writes the icon's screen position into the array that onCreate created and shares with
        // the click listener.
        energyInfoIcon.getLocationOnScreen(location);
        // Appends the units to the raw nutrition values: kcal for calories, grams for the rest.
        caloriesAmount.setText(product.getCalories() + " ккал");
        proteinsAmount.setText(product.getProteins() + " г");
        fatsAmount.setText(product.getFats() + " г");
        carbsAmount.setText(product.getCarbs() + " г");
        dialog.show();
    }

    @Override
    public void onItemSelected(ModItem modifier) {
        buyButton.setText("В корзину за " + AppUtils.formatPrice(calculatePrice()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        photoView = findViewById(R.id.ivPhoto);
        energyInfoIcon = findViewById(R.id.ivFoodEnergyInfo);
        closeButton = findViewById(R.id.btnClose);
        rootLayout = findViewById(R.id.layout);
        nameView = findViewById(R.id.tvName);
        descriptionView = findViewById(R.id.tvDescription);
        modsList = findViewById(R.id.rvMods);
        buyButton = findViewById(R.id.btnBuy);
        weightView = findViewById(R.id.tvWeight);
        labelView = findViewById(R.id.tvLabel);
        blurLabel = findViewById(R.id.layoutBlurLabel);
        blurWeight = findViewById(R.id.layoutBlurWeight);
        numberPicker = findViewById(R.id.numberPicker);
        basketButton = findViewById(R.id.fabBasket);
        addedToBasketBlur = findViewById(R.id.blurAddedToBasket);
        addedProductView = findViewById(R.id.tvAddedProduct);
        surpriseButton = findViewById(R.id.btnSurprise);
        blurLayout = findViewById(R.id.layoutBlur);

        // Each blur view samples the window's root view. The banner, label and weight use radius
        // 20 and the main blur layout uses 6.
        addedToBasketBlur.applyBlur((ViewGroup) findViewById(android.R.id.content).getRootView(), 20f, 20f);

        blurLayout.applyBlur((ViewGroup) findViewById(android.R.id.content).getRootView(), 6f, null);
        blurLabel.applyBlur((ViewGroup) findViewById(android.R.id.content).getRootView(), 20f, 20f);
        blurWeight.applyBlur((ViewGroup) findViewById(android.R.id.content).getRootView(), 20f, 20f);

        modsList.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) modsList.getItemAnimator();
        // With change animations off, a rebinding modifier row updates in place instead of
        // cross-fading.
        itemAnimator.setSupportsChangeAnimations(false);

        product = new Gson().fromJson(getIntent().getStringExtra("product"), ProductItem.class);

        // A missing or unparsable extra ends the screen here, before anything reads the product.
        if (product == null) {
            finish();
            return;
        }

        LinearLayout buyLayout = findViewById(R.id.layoutBuy);
        buyLayout.post(() -> adjustListPadding(buyLayout));

        // The listener sits on closeButton, but applyInsets also moves basketButton and pads the
        // root.
        ViewCompat.setOnApplyWindowInsetsListener(closeButton, this::applyInsets);

        applyTheme();
        bindProductData();

        closeButton.setOnClickListener(this::onCloseClick);
        buyButton.setOnClickListener(this::onBuyClick);

        // Only minimums above 1 change the picker. The change listener is attached afterwards, so
        // these calls cannot reach onPickerChanged, and the label is priced for the new value here.
        if (product.getMinimalCount() > 1) {
            numberPicker.setValue(product.getMinimalCount());
            numberPicker.setMin(product.getMinimalCount());
            buyButton.setText("В корзину за " + AppUtils.formatPrice(calculatePrice()));
        }

        numberPicker.setOnValueChangedListener(this::onPickerChanged);

        basketButton.setOnClickListener(this::onBasketCloseClick);
        surpriseButton.setOnClickListener(this::onSurpriseClick);

        if (product.getCalories() != null && !product.getCalories().isEmpty()) {
            energyInfoIcon.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            // Created once and reused on every tap, so each opening of the nutrition dialog
            // overwrites the same array.
            energyInfoIcon.setOnClickListener(view -> showFoodEnergy(location, view));
        }
    }
}
