/*
 * Lets the user fill every section of one constructor item and then adds it to the basket with a
 * chosen quantity. onCreate reads the constructor id from the intent, takes a clone of the catalog
 * entry and fills the section list from it. The adapter reports each edited section through
 * onItemSelected, which swaps it into the clone, re-checks for empty sections and refreshes the
 * buy button. A buy plays a slide-in banner and only adds the item and closes the screen once that
 * animation ends.
 */
package ru.dalnedor.otf;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import app.adapters.ModifierSectionAdapter;
import base.BaseActivity;
import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.ui.common.BlurViewOTF;
import ru.dalnedor.sushistop.R;
import app.basket2.AppUtils;
import app.basket2.CatalogRepository;
import app.basket2.Dialogs;

/**
 * Screen that builds one constructor item section by section and adds it to the basket. Section
 * edits arrive through the ItemSelectedListener callback.
 */
public class ConstructorActivity extends BaseActivity implements ItemSelectedListener<Section> {

    private FloatingActionButton closeButton;
    private ButtonOTF buyButton;
    private NumberPicker quantityPicker;
    private LinearLayout buyLayout;
    private ConstraintLayout titleLayout, rootLayout;
    private BlurViewOTF addedBlurView, blurView;
    private TextView nameText, addedProductText;
    private RecyclerView sectionsList;
    private ImageView emojiImage;

    /**
     * Clone of the catalog entry made in onCreate; section edits and the price are computed on
     * this object.
     */
    private ConstructorItem constructorData;

    private ModifierSectionAdapter sectionsAdapter;

    // Keeps the last list items visible above the buy panel
    private void adjustSectionsPadding(){
        // Bottom padding equals the buy panel's height, so the last list items can scroll clear of
        // the panel.
        sectionsList.setPadding(0,0,0,buyLayout.getHeight());
    }

    /**
     * Insets are returned unconsumed. The close button sits 30 px below the status bar, and the
     * root layout is padded by the bottom inset.
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets){

        ConstraintLayout.LayoutParams closeButtonProps = (ConstraintLayout.LayoutParams)closeButton.getLayoutParams();
        closeButtonProps.topMargin = insets.getSystemWindowInsetTop()+30;
        rootLayout.setPadding(0,0,0,insets.getSystemWindowInsetBottom());

        return insets;
    }


    private void onCloseClick(View v){
        finish();
    }

    private void onQuantityChanged(int newValue, NumberPicker.StepDirection direction){
        updateBuyButton();
    }

    private void onBuyClick(View v){
        // Same check that onItemSelected uses to enable the button; only the first empty section
        // is named in the message.
        List<String> emptySections = sectionsAdapter.getEmptySectionNames();
        if (emptySections!=null && emptySections.size()>0){
            Dialogs.showMessage(this, String.format("В группе \"%s\" не выбрано ни одного пункта", emptySections.get(0)));
            return;
        }

        addedProductText.setText(constructorData.getName());

        // Slides the banner down from one banner height above its place to 50 px below it.
        final TranslateAnimation showProductAddedAnimation = new TranslateAnimation(
                0,
                0,
                addedBlurView.getMeasuredHeight()*-1,
                50);
        showProductAddedAnimation.setDuration(500);
        // Keeps the banner at its final position until the screen closes.
        showProductAddedAnimation.setFillAfter(true);
        showProductAddedAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addedBlurView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The basket is updated only after the banner finishes, so the item is added once
                // per completed animation, with the quantity read at that moment.
                App.instance.getBasket().addConstructor(constructorData, quantityPicker.getValue());
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        addedBlurView.startAnimation(showProductAddedAnimation);
    }

    private void applyColors() {
        // Dark status bar icons on a light accent color
        if (!AppUtils.isDarkColor(ThemeColors.getAccentColor(this))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        titleLayout.setBackgroundColor(ThemeColors.getAccentColor(this));
        titleLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        rootLayout.setBackgroundColor(ThemeColors.getBackgroundColor(this));

        nameText.setTextColor(ThemeColors.getBackgroundTextColor(this));
    }

    private void loadConstructor(){
        // The adapter gets the clone's section list and this activity as its selection listener.
        sectionsAdapter  = new ModifierSectionAdapter(constructorData.getCategories(), this);
        sectionsList.setAdapter(sectionsAdapter);
        // Starts at a zero price; updateBuyButton replaces it after the first section change or
        // quantity change.
        buyButton.setText(AppUtils.formatPrice(0.f));
        nameText.setText(constructorData.getName());
        String name = constructorData.getName().toLowerCase();
        // The lower-cased name is matched against both the Cyrillic and the Latin spelling, so
        // "WOK" shows the image as well.
        if (name.contains("вок") || name.contains("wok")){
            emojiImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown price is the item total times the quantity, e.g. total 250 and quantity 2 give 500. An
     * enabled button wraps the price in the add-to-basket text, and a disabled one shows the bare
     * price.
     */
    private void updateBuyButton(){
        buyButton.setText(buyButton.isEnabled()?getString(
                R.string.add_to_basket,
                AppUtils.formatPrice(constructorData.calculateTotalPrice()*quantityPicker.getValue())):
                AppUtils.formatPrice(constructorData.calculateTotalPrice()*quantityPicker.getValue()));
    }

    @Override
    public void onItemSelected(Section newSection) {
        // Replaces only the first section whose id matches. If none matches, the list is unchanged
        // but the button state is still recomputed.
        for (int i=0; i<constructorData.getCategories().size(); i++){
            if (constructorData.getCategories().get(i).getId() == newSection.getId()){
                constructorData.getCategories().set(i, newSection);
                break;
            }
        }
        // Buying is allowed only when every section has a selection
        buyButton.setEnabled(sectionsAdapter.getEmptySectionNames().size()==0);
        updateBuyButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constructor);
        closeButton = findViewById(R.id.btnClose);
        titleLayout = findViewById(R.id.layoutTitle);
        sectionsList = findViewById(R.id.rvSections);
        buyButton = findViewById(R.id.btnBuy);
        quantityPicker = findViewById(R.id.numberPicker);
        buyLayout = findViewById(R.id.layoutBuy);
        rootLayout = findViewById(R.id.layout);
        nameText = findViewById(R.id.tvName);
        addedProductText = findViewById(R.id.tvAddedProduct);
        addedBlurView = findViewById(R.id.blurAddedToBasket);
        blurView = findViewById(R.id.layoutBlur);
        emojiImage = findViewById(R.id.ivEmoji2);

        // Both blur views sample the whole window root, with different radii.
        addedBlurView.applyBlur((ViewGroup)findViewById(android.R.id.content).getRootView(), 20f, 20f);
        blurView.applyBlur((ViewGroup)findViewById(android.R.id.content).getRootView(), 6f, null);

        sectionsList.setLayoutManager(new LinearLayoutManager(this));
        // Posted so it runs after layout, when the buy panel's height is known and not zero.
        buyLayout.post(this::adjustSectionsPadding);

        // The default of -1 marks a missing extra, and the screen closes before any data is used.
        int id = getIntent().getIntExtra("constructor_id", -1);
        if (id==-1){
            finish();
            return;
        }

        constructorData = CatalogRepository.getConstructorById(id).clone();

        // Must follow the clone, because loadConstructor and the listeners below all read
        // constructorData.
        applyColors();
        loadConstructor();

        ViewCompat.setOnApplyWindowInsetsListener(closeButton, this::applyWindowInsets);
        closeButton.setOnClickListener(this::onCloseClick);
        quantityPicker.setOnValueChangedListener(this::onQuantityChanged);
        buyButton.setOnClickListener(this::onBuyClick);
    }
}
