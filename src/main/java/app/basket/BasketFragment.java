/*
 * Shows the shopping basket screen: the item list, a choice between delivery and pickup with a
 * region or pickup point, a promo code field, the totals and a list of promoted extra products,
 * and it hands off to the order screen. Nearly every user action changes the shared basket held by
 * App.instance and then calls refreshBasket. That method sends the basket as an order request to
 * the server, applies the reply back into the basket, and redraws the adapter, totals, message and
 * gift offer from it. The loading overlay is shown before many of these changes and hidden in the
 * request callbacks or when the basket is empty. onCreateView binds the views and listeners, while
 * setupViews, setDeliveryMode and setPickupMode keep the basket's fulfillment type, region and
 * selected point in step with the radio buttons.
 */
package app.basket;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.model.PickupPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.api.response.PickupPointsResponse;

import app.basket2.AppUtils;
import app.basket2.CatalogRepository;
import app.basket2.Dialogs;

import app.adapters.CategoryAdapter;
import app.adapters.GiftAdapter;
import app.adapters.OrderItemsAdapter;
import app.adapters.ProductListAdapter;

import app.listeners.ItemSelectedListener;
import app.listeners.SwipeCallback;

import app.prefs.LocalizedTexts;
import app.prefs.AppParams;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import ru.dalnedor.otf.App;
import ru.dalnedor.otf.AuthActivity;
import ru.dalnedor.otf.ExplanationActivity;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.MapActivity;
import ru.dalnedor.otf.OrderActivity;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.SegmentedGroup;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.model.AdditionalProduct;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.ProductType;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.sushistop.R;

/**
 * Implements ItemSelectedListener so the items adapter can open the count sheet for a row, and
 * RegionSheet.RegionListener so the region or pickup-point sheet can report the name the user
 * picked.
 */
public class BasketFragment extends Fragment implements ItemSelectedListener<BasketItem>, RegionSheet.RegionListener {

    /**
     * Shows the basket's promotions. Each tap adds one unit through addProduct, and the adapter is
     * refilled with fresh promotions after every successful refresh.
     */
    private CategoryAdapter additionalProductsAdapter;
    private RecyclerView productsList;
    private RecyclerView additionalProductsList;
    private LinearLayout emptyLayout;
    private NestedScrollView scrollView;
    private SegmentedGroup deliveryGroup;
    private RadioButton deliveryRadio;
    private RadioButton pickupRadio;
    private TextView itemsCostText;
    private TextView deliveryCostText;
    private TextView totalCostText;
    private ConstraintLayout deliveryCostLayout;
    private Toolbar toolbar;
    private ButtonOTF nextButton;
    private TextView applyPromoText;
    private EditTextOTF promoEditText;
    private TextView titleText;
    private ConstraintLayout rootLayout;
    private LinearLayout promoLayout;
    private TextView itemsCostTitle;
    private TextView deliveryCostTitle;
    private TextView totalCostTitle;
    private TextView subtitleText;
    private ImageView emptyBasketImage;
    private TextView messageText;
    private TextView deliveryPointLabel;
    private TextView selectedDeliveryPointText;
    private ConstraintLayout deliveryPointLayout;
    private TextView cutleryReminderText;
    private ImageView mapImage;
    private ProgressBar progressBar;
    private FrameLayout loadingOverlay;
    private TextView discountSumText;
    private TextView discountSumTitleText;
    private FrameLayout discountSumLayout;
    /**
     * Created in setupViews from four basket collections: plain items, constructor-built items,
     * additional products and accessories. After each successful server reply it is refilled from
     * the basket, so it always mirrors the basket as the server returned it.
     */
    private OrderItemsAdapter productsAdapter;
    /**
     * Set only in onOrderClick, after the region or pickup-point check passes, and read by
     * openExplanation. It holds 0, the int default, until that check has passed once.
     */
    private int deliveryTypeOrdinal;

    private void hideLoading() {
        loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. The callback runs whenever MapActivity returns, whatever its
     * result code.
     */
    private final ActivityResultLauncher<Intent> orderMapLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // The map screen stores the chosen point in the basket; the label is only
                        // updated for a real point.
                        PickupPoint order = App.instance.getBasket().getSelectedPoint();
                        if (order != null) {
                            // Goes through the same path as the region sheet, so the label is
                            // updated and the basket is refreshed for the new point.
                            BasketFragment.this.onRegionChosen(order.getName());
                        }
                    }
            );

    /**
     * Adds exactly one unit, then scrolls back to the top where the refreshed item list starts. No
     * loading overlay is shown for this change.
     */
    private void addProduct(ProductItem product) {
        App.instance.getBasket().addAdditional(product, 1);
        refreshBasket();
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * The group and id are ignored; updateDeliveryMode reads the radio buttons' checked state
     * directly.
     */
    private void onDeliveryToggled(RadioGroup group, int checkedId) {
        updateDeliveryMode();
    }

    /**
     * NEW_TASK together with CLEAR_TASK discards the current back stack, so pressing back from the
     * auth screen does not return to the basket.
     */
    private void openAuth(DialogInterface dialog, int which) {
        Intent i = new Intent(getContext(), AuthActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Runs from the dialog's OnShowListener because AlertDialog only has its buttons once it is
     * shown. Both buttons get the accent color.
     */
    private void styleDialogButtons(AlertDialog dialog, DialogInterface d) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(getContext()));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(getContext()));
    }

    /**
     * Applies its checks in order: the guest gate, then the region or pickup-point check, then the
     * optional add-products dialog. Only when all pass does it start OrderActivity with the
     * "delivery_type" extra.
     */
    private void onOrderClick(View v) {
        // Registration is required before ordering
        if ((AppParams.isEnabledAuthorization(getContext()) ||
                AppParams.isBonusEnabled(getContext())) &&
                Prefs.isGuest(getContext())) {

            // Picks the dark or light dialog style from the brightness of the theme background, so
            // the dialog matches the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getContext(),
                    AppUtils.isDarkColor(ThemeColors.getBackgroundColor(getContext()))
                            ? R.style.DialogDark
                            : R.style.DialogLight
            );

            // Colors the whole message with the background text color so it stays readable in both
            // dialog styles.
            SpannableString str = new SpannableString(getString(R.string.to_registration_message_order));
            str.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(getContext())), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setMessage(str);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.go_to_registration, (d, id) -> openAuth(d, id));

            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(d -> styleDialogButtons(alertDialog, d));
            // show() throws BadTokenException when the host window is no longer valid. Catching it
            // lets the click end quietly instead of crashing.
            try {
                alertDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            // Guests who need to register never reach the order screen.
            return;
        }

        Intent intent = new Intent(getActivity(), OrderActivity.class);
        App.AppContext app = App.instance;
        if (app.getBasket().getFulfillmentType() == DeliveryType.DELIVERY) {
            // A region is required only when the catalog has regions. With 0 regions the order
            // goes ahead without one, and with 1 region setDeliveryMode has already selected it.
            if (CatalogRepository.getRegions().size() > 0 && app.getBasket().getRegion() == null) {
                Dialogs.showMessage(getContext(), "Не выбран район доставки");
                return;
            }
            // Stored in the field as well as the extra, so the explanation screen opened from the
            // add-products dialog gets the same type.
            deliveryTypeOrdinal = DeliveryType.DELIVERY.ordinal();
            intent.putExtra("delivery_type", DeliveryType.DELIVERY.ordinal());

        } else {
            // The pickup check works the same way: a point is required only when the catalog lists
            // pickup points.
            if (CatalogRepository.getPickupPoints().size() > 0 && app.getBasket().getSelectedPoint() == null) {
                Dialogs.showMessage(getContext(), LocalizedTexts.getPickupPointNotSelected(getContext()));
                return;
            }
            deliveryTypeOrdinal = DeliveryType.PICKUP.ordinal();
            intent.putExtra("delivery_type", DeliveryType.PICKUP.ordinal());
            // Clears the region so a pickup order carries no delivery region.
            app.getBasket().setRegion(null);
        }
        // The add-products dialog appears only if the order request has no additional products and
        // the app setting asks for it. Otherwise the order screen opens directly.
        if (app.getBasket().toOrderRequest().getAdditionalProductItems().isEmpty() && AppParams.isShowDialogIfAdditionalProductNotAddingToBasket(getContext())) {
            showAddProductsDialog(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * The button toggles on the field's enabled state. An enabled field means "apply" and a
     * disabled field means "cancel". Empty text only hides the keyboard and changes nothing.
     */
    private void onPromoApply(View v) {
        if (promoEditText.getText().toString().isEmpty()) {
            AppUtils.hideKeyboard(getActivity());
            return;
        }
        if (promoEditText.isEnabled()) {
            // Disabling the field locks the code in place while it is applied. The button label
            // switches to the cancel text.
            promoEditText.setEnabled(false);
            applyPromoText.setText("Отменить");
            App.AppContext app = App.instance;
            app.getBasket().setPromoCode(promoEditText.getText().toString());
            app.getBasket().setPromoCodeApplied(true);
        } else {
            // Cancelling clears both the field and the basket's stored code, and restores the
            // apply label.
            promoEditText.setText("");
            promoEditText.setEnabled(true);
            applyPromoText.setText("Применить");
            App.AppContext app = App.instance;
            app.getBasket().setPromoCode("");
            app.getBasket().setPromoCodeApplied(false);
            if (app.getBasket().isPromoCodeApplied()) {
                productsAdapter.setItems(app.getBasket().getItems(), app.getBasket().buildItemsFromConstructors(), app.getBasket().getAdditionalItems(), app.getBasket().getAccessories());
            }
        }
        // In both branches the server refresh decides whether the code holds. If it fails with
        // certain error codes, refreshBasket calls resetPromo.
        showLoading();
        refreshBasket();
    }

    private void onDeliveryPointClick(View v) {
        App.AppContext app = App.instance;
        // This local shadows the field of the same name, so the field is not changed here.
        int deliveryTypeOrdinal = app.getBasket().getFulfillmentType().ordinal();
        // The map opens only for pickup, and only when the app is set to show the map on start.
        // Every other case uses RegionSheet with the current fulfillment type's ordinal.
        if (AppParams.isShowMapOnAppStart(getContext()) && deliveryTypeOrdinal == DeliveryType.PICKUP.ordinal()) {
            Intent i = new Intent(getContext(), MapActivity.class);
            // The result comes back through orderMapLauncher, which reads the point the map stored
            // in the basket.
            orderMapLauncher.launch(i);
        } else {
            RegionSheet sheet = RegionSheet.newInstance(app.getBasket().getFulfillmentType().ordinal());
            // Registering this fragment as listener makes the sheet call onRegionChosen with the
            // chosen name.
            sheet.setListener(this);
            sheet.show(getActivity().getSupportFragmentManager(), sheet.getTag());
        }
    }

    private static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * A null item stands for the cutlery row, whose count is stored in both the adapter and the
     * basket. For a real item the new count goes to the basket collection that matches its product
     * type.
     */
    private void onPickerConfirm(BasketItem item, NumberPicker picker, BottomSheetDialog dialog, View v) {
        if (item == null) {
            productsAdapter.setCutleryCount(picker.getValue());
            App.instance.getBasket().setCutleryCount(picker.getValue());
        } else {
            if (item.getProductItem().getProductType() == ProductType.ACCESSORY) {
                App.instance.getBasket().updateAccessoryCount(item.getProductItem().getId(), picker.getValue());
            } else if (item.getProductItem().getProductType() == ProductType.ADDITIONAL_PRODUCT) {
                App.instance.getBasket().updateAdditionalCount(item.getProductItem().getId(), picker.getValue());
            } else {
                App.instance.getBasket().updateItemCount(item.getProductItem().getId(), picker.getValue());
            }
            // A count of 0 removes the row from the adapter at once, so it disappears before the
            // server reply arrives.
            if (picker.getValue() == 0) {
                productsAdapter.removeByProductId(item.getProductItem().getId());
            }
            refreshBasket();
        }
        // The dialog is closed before the final refresh, which re-syncs the list with the server.
        dialog.dismiss();
        refreshBasket();
    }

    /**
     * Enforces the product's minimal count on each picker step. For example, with a minimum of 3,
     * stepping down from 3 to 2 jumps to 0, and stepping up from 0 to 1 jumps to 3. A null item,
     * which is the cutlery row, returns before the price text is touched.
     */
    private static void onPickerValueChanged(BasketItem item, NumberPicker picker, TextView priceText, float priceOnUnit, int value, NumberPicker.StepDirection stepDirection) {

        if (item == null) {
            return;
        }
        if (item.getProductItem().getMinimalCount() > 1) {
            switch (stepDirection) {
                case DECREMENT: {
                    if (value < item.getProductItem().getMinimalCount()) {
                        picker.setValue(0);
                    }
                    break;
                }
                case INCREMENT: {
                    if (value < item.getProductItem().getMinimalCount()) {
                        picker.setValue(item.getProductItem().getMinimalCount());
                    }
                    break;
                }
            }
        } else {
            switch (stepDirection) {
                case DECREMENT: {
                    if (value < item.getProductItem().getMinimalCount()) {
                        picker.setValue(0);
                    }
                    break;
                }
                case INCREMENT: {
                    if (value < item.getProductItem().getMinimalCount()) {
                        picker.setValue(item.getProductItem().getMinimalCount());
                    }
                    break;
                }
            }
        }
        // The shown price is the unit price times the value the picker shows after the minimum is
        // enforced. For example 450 × 2 = 900.
        priceText.setText(AppUtils.formatPrice(priceOnUnit * picker.getValue()));
    }

    /**
     * Confirm handler of the add-products dialog. It re-sends the basket, and only a successful
     * reply opens the order screen and closes the dialog. An unsuccessful or empty reply leaves
     * the dialog open with no message.
     */
    private void submitOrder(Intent intent, BottomSheetDialog dialog, View v) {
        App.AppContext app = App.instance;
        app.getApi().getBasket(
                app.getBasket().toOrderRequest()).enqueue(new Callback<BasketResponse>() {
            @Override
            public void onFailure(Call<BasketResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                Dialogs.showError(getActivity(), t);
            }

            @Override
            public void onResponse(Call<BasketResponse> call, Response<BasketResponse> response) {
                hideLoading();
                // No branch handles a null body or isSuccess() being false; in those cases only
                // the overlay is hidden.
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        App.AppContext app = App.instance;
                        // The reply is applied to the basket before the adapter and totals are
                        // redrawn, so they show the server's adjusted prices.
                        app.getBasket().applyResponse(response.body());
                        productsAdapter.setItems(app.getBasket().getItems(), app.getBasket().buildItemsFromConstructors(), app.getBasket().getAdditionalItems(), app.getBasket().getAccessories());
                        updateTotals();
                        // The order screen is started before the dialog is dismissed, so the
                        // dismiss does not fire the cancel listener that removes offered products.
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The add-products dialog opens only after onOrderClick has set deliveryTypeOrdinal, so the
     * explanation screen gets the type of the order being placed.
     */
    private void openExplanation(View v) {
        startActivity(new Intent(getActivity(), ExplanationActivity.class)
                .putExtra("delivery_type", deliveryTypeOrdinal));
    }

    /**
     * Cancelling the add-products dialog removes every product it offered from the basket, and
     * their counts go back to 0, so the dialog opened again offers them to buy.
     */
    private static void onAddDialogCancel(List<AdditionalProduct> products, DialogInterface dialog) {
        // OnCancelListener fires only on cancel, such as back or a touch outside, not on
        // dismiss(). Confirming through submitOrder therefore keeps the products the user added.
        for (AdditionalProduct product : products) {
            product.setCount(0);
            App.instance.getBasket().removeAdditionalById(product.getId());
        }
    }

    /**
     * Adds one unit of the gift picked in the adapter. The loading overlay stays up until
     * refreshBasket's callback hides it.
     */
    private void onGiftConfirm(GiftAdapter adapter, BottomSheetDialog dialog, View v) {
        showLoading();
        App.instance.getBasket().addGift(adapter.getSelectedGift(), 1);
        refreshBasket();
        // Jumps straight to the top, without animation, so the added gift row is visible.
        scrollView.scrollTo(0, 0);
        dialog.dismiss();
    }

    /**
     * Skipping the gift resets the promo code, which is what produced the gift offer.
     */
    private void onGiftSkip(BottomSheetDialog dialog, View v) {
        // The overlay is hidden by the refresh that resetPromo starts.
        showLoading();
        resetPromo();
        dialog.dismiss();
    }

    @Override
    public void onRegionChosen(String name) {
        // Called both by RegionSheet and by the map result. The refresh recomputes the delivery
        // cost and totals for the new choice.
        selectedDeliveryPointText.setText(name);
        refreshBasket();
    }

    /**
     * The mode setters change the basket's fulfillment type, region and point. The refresh then
     * sends that changed state to the server.
     */
    private void updateDeliveryMode() {
        if (deliveryRadio.isChecked()) {
            setDeliveryMode();
        } else {
            setPickupMode();
        }
        refreshBasket();
    }

    /**
     * Builds the add-products bottom sheet: confirm sends the order through submitOrder, "why"
     * opens the explanation screen, and cancel removes the offered products.
     */
    private void showAddProductsDialog(Intent intent) {
        final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        // The layout is inflated with no parent because a BottomSheetDialog supplies its own
        // container.
        @SuppressLint("InflateParams") View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_products, null);
        dialog.setContentView(dialogView);
        RecyclerView rvDialogProducts = dialogView.findViewById(R.id.rvDialogProducts);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        TextView tvWhy = dialogView.findViewById(R.id.tvWhy);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
        tvMessage.setText(LocalizedTexts.getExplanationHeader(getContext()));
        tvConfirm.setOnClickListener(v -> {
            BasketFragment.this.submitOrder(intent, dialog, v);
        });
        tvWhy.setOnClickListener(v -> {
            BasketFragment.this.openExplanation(v);
        });

        List<AdditionalProduct> addProducts = App.instance.getBasket().getFilteredProducts(getContext());
        // If the filtered list is null, the sheet still opens, but with no adapter and no cancel
        // handler.
        if (addProducts != null) {
            ProductListAdapter adapter = new ProductListAdapter(addProducts);
            rvDialogProducts.setAdapter(adapter);
            dialog.setOnCancelListener(d -> BasketFragment.onAddDialogCancel(addProducts, d));
        }
        dialog.show();
    }

    /**
     * Does the same as the cancel branch of onPromoApply, then refreshes. It is used by the gift
     * sheet's reset link and after promo-related server errors. It does not show the loading
     * overlay itself.
     */
    private void resetPromo() {
        promoEditText.setText("");
        promoEditText.setEnabled(true);
        App.AppContext app = App.instance;
        app.getBasket().setPromoCode("");
        app.getBasket().setPromoCodeApplied(false);
        applyPromoText.setText("Применить");
        refreshBasket();
    }

    @SuppressLint("RestrictedApi")
    private void applyColors() {
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(getContext()));
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(getContext()));
        rootLayout.setBackgroundColor(ThemeColors.getBackgroundColor(getContext()));
        titleText.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        subtitleText.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        itemsCostText.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        itemsCostTitle.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        deliveryCostTitle.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        deliveryCostText.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        totalCostTitle.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        totalCostText.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        deliveryGroup.setCheckedColors(ThemeColors.getAccentColor(getContext()), ThemeColors.getBackgroundColor(getContext()));
        deliveryGroup.setUncheckedColors(ThemeColors.getBackgroundColor(getContext()), ThemeColors.getBackgroundTextColor(getContext()));
        applyPromoText.setTextColor(ThemeColors.getAccentColor(getContext()));
        messageText.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(getContext()));
        cutleryReminderText.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(getContext()));
        deliveryPointLabel.setTextColor(ThemeColors.getAccentColor(getContext()));
        selectedDeliveryPointText.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that share the same background resource.
        deliveryPointLayout.getBackground().mutate().setTint(ThemeColors.getAccentColor(getContext()));
        mapImage.setColorFilter(ThemeColors.getAccentColor(getContext()));
        // MULTIPLY tints the spinner's indeterminate drawable with the accent color.
        progressBar.getIndeterminateDrawable().setColorFilter(ThemeColors.getAccentColor(getContext()), PorterDuff.Mode.MULTIPLY);
        // The overlay color is derived from the background color, so the overlay fits both light
        // and dark themes.
        loadingOverlay.setBackgroundColor(AppUtils.getOverlayColor(ThemeColors.getBackgroundColor(getContext())));
        discountSumTitleText.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        discountSumText.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        messageText.setBackgroundResource(R.drawable.bg_text_gray);
    }

    private void setupViews() {
        // The app setting picks the modes. 0 keeps the toggle visible and starts in delivery mode,
        // 1 hides the toggle and allows delivery only, 2 hides it and allows pickup only. Any
        // other value sets no mode, and the basket keeps its previous fulfillment type.
        int deliveryMode = AppParams.getDeliveryType(getContext());
        switch (deliveryMode) {
            case 0: {
                setDeliveryMode();
                break;
            }
            case 1: {
                deliveryGroup.setVisibility(View.GONE);
                setDeliveryMode();
                break;
            }
            case 2: {
                deliveryGroup.setVisibility(View.GONE);
                setPickupMode();
                break;
            }
        }
        // This can start refreshBasket before productsAdapter is assigned below. That is fine
        // because the request is only enqueued, and Retrofit delivers its callback on the main
        // thread after this method has returned.
        updateEmptyState();
        App.AppContext app = App.instance;
        // The last argument turns on the cutlery row in the list, the same flag that shows
        // cutleryReminderText below.
        productsAdapter = new OrderItemsAdapter(
                app.getBasket().getItems(),
                app.getBasket().buildItemsFromConstructors(),
                app.getBasket().getAdditionalItems(),
                app.getBasket().getAccessories(),
                this,
                AppParams.isShowRowCountPersonsInBlankOrder(getContext()));
        productsAdapter.setCutleryCount(app.getBasket().getCutleryCount());
        productsList.setAdapter(productsAdapter);
        // Restores an applied promo code into a locked field, so the screen matches the basket
        // when the fragment is recreated.
        if (app.getBasket().isPromoCodeApplied()) {
            promoEditText.setText(app.getBasket().getPromoCode());
            promoEditText.setEnabled(false);
            applyPromoText.setText("Отменить");
        }
        titleText.setText(LocalizedTexts.getBasketEmptyTitle(getContext()));
        subtitleText.setText(LocalizedTexts.getBasketEmptySubtitle(getContext()));

        // An empty URL falls back to the bundled emoji drawable; otherwise Glide loads the remote
        // image.
        if (AppParams.getBasketEmptyImageUrl(getContext()).isEmpty()) {
            emptyBasketImage.setImageResource(R.drawable.emoji_basket);
        } else {
            Glide.with(getContext())
                    .load(AppParams.getBasketEmptyImageUrl(getContext()))
                    .into(emptyBasketImage);
        }
        if (AppParams.isShowRowCountPersonsInBlankOrder(getContext())) {
            cutleryReminderText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the basket to delivery, shows the delivery cost row and sets the total from the
     * basket's description string.
     */
    private void setDeliveryMode() {
        App.AppContext app = App.instance;
        app.getBasket().setFulfillmentType(DeliveryType.DELIVERY);
        deliveryCostLayout.setVisibility(View.VISIBLE);
        totalCostText.setText(app.getBasket().getTotalPriceDescription());

        // A lone region is selected automatically, so the user never has to pick it.
        if (CatalogRepository.getRegions().size() == 1) {
            app.getBasket().setRegion(CatalogRepository.getRegions().get(0));
        }

        // The point row is hidden when there are fewer than two regions and no delivery-zone URL.
        // For example, 1 region and no URL hides it, 2 regions show the region picker, and 0
        // regions with a URL show only the map label.
        if (CatalogRepository.getRegions().size() < 2 && (AppParams.getUrlZonesDelivery(getContext()) == null || AppParams.getUrlZonesDelivery(getContext()).isEmpty())) {
            deliveryPointLayout.setVisibility(View.GONE);
        } else {
            if (CatalogRepository.getRegions().size() > 0) {
                deliveryPointLayout.setVisibility(View.VISIBLE);
                deliveryPointLabel.setText(getString(R.string.delivery_region));
                if (app.getBasket().getRegion() == null) {
                    selectedDeliveryPointText.setText(getString(R.string.delivery_region_select));
                } else {
                    selectedDeliveryPointText.setText(app.getBasket().getRegion().getName());
                }
                if (AppParams.getUrlZonesDelivery(getContext()) == null || AppParams.getUrlZonesDelivery(getContext()).isEmpty()) {
                    mapImage.setVisibility(View.GONE);
                } else {
                    mapImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (AppParams.getUrlZonesDelivery(getContext()) != null && !AppParams.getUrlZonesDelivery(getContext()).isEmpty()) {
                    deliveryPointLayout.setVisibility(View.VISIBLE);
                    deliveryPointLabel.setText("Открыть карту");
                    mapImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // Clears the pickup point so a delivery order carries none.
        app.getBasket().setSelectedPoint(null);
    }

    private void setupPickupRadio() {
        pickupRadio.setText(LocalizedTexts.getPickupTitle(getContext()));
    }

    /**
     * Switches the basket to pickup. The total is the no-delivery price because pickup adds no
     * delivery cost.
     */
    private void setPickupMode() {
        App.AppContext app = App.instance;
        app.getBasket().setFulfillmentType(DeliveryType.PICKUP);
        deliveryCostLayout.setVisibility(View.GONE);
        totalCostText.setText(AppUtils.formatPrice(app.getBasket().getNoDeliveryPrice()));
        // The point row appears only when the catalog lists pickup points. The map icon depends on
        // the pickup-points URL, not on the delivery-zone URL.
        if (CatalogRepository.getPickupPoints().size() > 0) {
            deliveryPointLayout.setVisibility(View.VISIBLE);
            deliveryPointLabel.setText(LocalizedTexts.getPickupPointTitle(getContext()));
            if (app.getBasket().getSelectedPoint() == null) {
                selectedDeliveryPointText.setText(LocalizedTexts.getPickupPointSelection(getContext()));
            } else {
                selectedDeliveryPointText.setText(app.getBasket().getSelectedPoint().getName());
            }
            if (AppParams.getUrlPickupPoints(getContext()) == null || AppParams.getUrlPickupPoints(getContext()).isEmpty()) {
                mapImage.setVisibility(View.GONE);
            } else {
                mapImage.setVisibility(View.VISIBLE);
            }
        } else {
            deliveryPointLayout.setVisibility(View.GONE);
        }
        // Clears the region so a pickup order carries none.
        app.getBasket().setRegion(null);
    }

    /**
     * Offers the gifts from a server reply. The sheet cannot be cancelled, so the user must either
     * confirm a gift or reset the promo code.
     */
    private void showGiftDialog(List<ProductItem> gifts) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        dialog.setCancelable(false);
        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_gift_select, null);
        RecyclerView recycler = view.findViewById(R.id.rvProducts);
        Button btnApply = view.findViewById(R.id.btnApply);
        TextView title = view.findViewById(R.id.tvTitle);
        TextView resetPromo = view.findViewById(R.id.tvResetPromoCode);
        title.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        resetPromo.setTextColor(ThemeColors.getAccentColor(getContext()));
        // The adapter tracks the selection that onGiftConfirm later reads through getSelectedGift.
        GiftAdapter adapter = new GiftAdapter(gifts);
        recycler.setAdapter(adapter);
        btnApply.setOnClickListener(v -> {
            BasketFragment.this.onGiftConfirm(adapter, dialog, v);
        });
        resetPromo.setOnClickListener(v -> {
            BasketFragment.this.onGiftSkip(dialog, v);
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * An empty basket skips the server and shows the empty layout. updateEmptyState calls back
     * here only when the basket is not empty, so the two methods never call each other more than
     * once in a row.
     */
    private void refreshBasket() {
        App.AppContext app = App.instance;
        if (app.getBasket().getTotalCount() == 0) {
            updateEmptyState();
            return;
        }
        // The basket badge is updated before the request and again after the reply.
        if (getActivity() != null) {
            ((MainActivity)getActivity()).updateBasketBadge();
        }

        app.getApi().getBasket(app.getBasket().toOrderRequest())
                .enqueue(new Callback<BasketResponse>() {
                    @Override
                    public void onFailure(Call<BasketResponse> call, Throwable t) {
                        hideLoading();
                        t.printStackTrace();
                        Dialogs.showError(getActivity(), t);
                    }

                    @Override
                    public void onResponse(Call<BasketResponse> call, Response<BasketResponse> response) {
                        hideLoading();
                        // A successful reply updates the basket, the list and the totals, then
                        // decides on the message, the gift sheet and the promotions.
                        if (response.body() != null && response.body().isSuccess()) {
                            App.AppContext app = App.instance;
                            app.getBasket().applyResponse(response.body());
                            productsAdapter.setItems(app.getBasket().getItems(),
                                    app.getBasket().buildItemsFromConstructors(),
                                    app.getBasket().getAdditionalItems(),
                                    app.getBasket().getAccessories());

                            updateTotals();
                            // A non-empty message goes either to a pop-up, when isShowAlert is
                            // true and the host is MainActivity, or to the inline message text.
                            // Otherwise the inline text is hidden.
                            if (response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                                if (response.body().isShowAlert()) {
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).showPopUp(response.body().getMessage());
                                    }
                                    messageText.setVisibility(View.GONE);
                                } else {
                                    messageText.setVisibility(View.VISIBLE);
                                    messageText.setText(response.body().getMessage());
                                }
                            } else {
                                messageText.setVisibility(View.GONE);
                            }
                            // Every successful reply that lists gifts opens a new gift sheet.
                            if (response.body().getSelectableGifts() != null && !response.body().getSelectableGifts().isEmpty()) {
                                showGiftDialog(response.body().getSelectableGifts());
                            }
                            additionalProductsAdapter.updateCategories(app.getBasket().getPromotions());
                        } else if (response.body() != null) {
                            Dialogs.showMessage(getContext(), response.body().getErrDescription());
                            // For these three error codes the promo code is also cleared, and
                            // resetPromo starts one more refresh.
                            if (response.body().getErrorCode() == 11 ||
                                    response.body().errorCode == 5 ||
                                    response.body().errorCode == 40) {
                                resetPromo();
                            }
                        }
                        if (getActivity() != null) {
                            ((MainActivity)getActivity()).updateBasketBadge();
                        }
                    }
                });
    }

    /**
     * Toggles between the empty layout and the scroll view. A non-empty basket also triggers a
     * server refresh, while an empty basket hides the overlay because no request will hide it.
     */
    private void updateEmptyState() {
        if (App.instance.getBasket().getTotalCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            hideLoading();
        } else {
            emptyLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            refreshBasket();
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).updateBasketBadge();
        }
    }

    /**
     * Fetches the pickup points each time the view is created and stores them in
     * CatalogRepository, which onOrderClick and setPickupMode read. A lone point is selected
     * automatically. The point row already on screen is not redrawn here; it changes the next time
     * setPickupMode runs.
     */
    private void loadConfig() {

        BaseRequest request = new BaseRequest();
        App.AppContext app = App.instance;
        app.getApi().getPickupPoints(request).enqueue(
                new Callback<PickupPointsResponse>() {

                    @Override
                    public void onFailure(Call<PickupPointsResponse> call, Throwable t) {
                        t.printStackTrace();
                        Dialogs.showError(getActivity(), t);
                    }

                    @Override
                    public void onResponse(Call<PickupPointsResponse> call, Response<PickupPointsResponse> response) {
                        if (AppUtils.isResponseSuccessful(getActivity(), response)) {
                            CatalogRepository.setPickupPoints(response.body().getPoints());
                            if (CatalogRepository.getPickupPoints().size() == 1) {
                                App.instance.getBasket().setSelectedPoint(CatalogRepository.getPickupPoints().get(0));
                            }
                        }
                    }
                }
        );
    }

    /**
     * The discount row is shown only when the basket has a non-null discount sum. Items cost
     * always uses the no-delivery price.
     */
    private void updateTotals() {
        totalCostText.setText(App.instance.getBasket().getTotalPriceDescription());
        itemsCostText.setText(AppUtils.formatPrice(App.instance.getBasket().getNoDeliveryPrice()));
        deliveryCostText.setText(App.instance.getBasket().getDeliveryPriceDescription());
        if (App.instance.getBasket().getDiscountSum() != null) {
            discountSumLayout.setVisibility(View.VISIBLE);
            discountSumText.setText(App.instance.getBasket().getDiscountSum());
        } else {
            discountSumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds all views, selects any lone region or point, sets up both lists, checks the delivery
     * radio, then applies colors and setupViews. Swipe handling and click listeners are attached
     * last, and the pickup points are fetched and the totals drawn at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basket, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        productsList = rootView.findViewById(R.id.rvProducts);
        emptyLayout = rootView.findViewById(R.id.layoutBasketEmpty);
        scrollView = rootView.findViewById(R.id.scrollOrder);
        deliveryGroup = rootView.findViewById(R.id.segmentedGroupDelivery);
        deliveryRadio = rootView.findViewById(R.id.rbDelivery);
        pickupRadio = rootView.findViewById(R.id.rbPickup);
        itemsCostText = rootView.findViewById(R.id.tvItemsCost);
        deliveryCostText = rootView.findViewById(R.id.tvDeliveryCost);
        totalCostText = rootView.findViewById(R.id.tvTotalCost);
        deliveryCostLayout = rootView.findViewById(R.id.layoutDeliveryCost);
        nextButton = rootView.findViewById(R.id.btnNext);
        applyPromoText = rootView.findViewById(R.id.tvApplyPromo);
        promoEditText = rootView.findViewById(R.id.editPromo);
        additionalProductsList = rootView.findViewById(R.id.rvAdditionalProducts);
        titleText = rootView.findViewById(R.id.tvTitle);
        rootLayout = rootView.findViewById(R.id.layout);
        promoLayout = rootView.findViewById(R.id.layoutPromo);
        itemsCostTitle = rootView.findViewById(R.id.tvItemsCostText);
        deliveryCostTitle = rootView.findViewById(R.id.tvDeliveryCostText);
        totalCostTitle = rootView.findViewById(R.id.tvTotalCostText);
        subtitleText = rootView.findViewById(R.id.tvSubtitle);
        emptyBasketImage = rootView.findViewById(R.id.ivEmptyBasket);
        messageText = rootView.findViewById(R.id.tvMessage);
        deliveryPointLabel = rootView.findViewById(R.id.tvDeliveryPoint);
        selectedDeliveryPointText = rootView.findViewById(R.id.tvDeliveryPointSelected);
        deliveryPointLayout = rootView.findViewById(R.id.layoutDeliveryPoint);
        cutleryReminderText = rootView.findViewById(R.id.tvCutleryReminder);
        mapImage = rootView.findViewById(R.id.ivMap);
        progressBar = rootView.findViewById(R.id.progressBar);
        loadingOverlay = rootView.findViewById(R.id.layoutLoadingOverlay);
        discountSumText = rootView.findViewById(R.id.tvDiscountSum);
        discountSumTitleText = rootView.findViewById(R.id.tvDiscountSumTitle);
        discountSumLayout = rootView.findViewById(R.id.layoutDiscountSum);

        // Done before setupViews so the mode setters already see the selected region or point.
        if (CatalogRepository.getRegions().size() == 1) {
            App.instance.getBasket().setRegion(CatalogRepository.getRegions().get(0));
        }
        if (CatalogRepository.getPickupPoints().size() == 1) {
            App.instance.getBasket().setSelectedPoint(CatalogRepository.getPickupPoints().get(0));
        }
        if (!AppParams.isPromoCodeFieldHidden(getContext())) {
            promoLayout.setVisibility(View.VISIBLE);
        }

        // Turning off change animations lets updated rows rebind in place instead of cross-fading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) productsList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        productsList.setLayoutManager(new LinearLayoutManager(getContext()));
        additionalProductsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The promotions list is capped at 80% of the screen height. For example, a 2000 px screen
        // gives 1600.
        int maxHeight = (int) (AppUtils.getScreenHeight(getActivity()) * 0.8);

        additionalProductsAdapter = new CategoryAdapter(
                App.instance.getBasket().getPromotions(),
                maxHeight,
                BasketFragment.this::addProduct
        );
        additionalProductsList.setAdapter(additionalProductsAdapter);

        toolbar.setTitle("Корзина");
        // Checked before the group's listener is attached, so this does not trigger
        // onDeliveryToggled. setupViews then chooses the real mode.
        deliveryRadio.setChecked(true);

        applyColors();
        setupPickupRadio();
        setupViews();
        // Swiping an item away removes it from the basket
        SwipeCallback swipeCallback = new SwipeCallback(getContext()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The item is read before removeAt, which changes the positions and returns the
                // removed product id. That id is then deleted from the basket collection matching
                // the item's type.
                BasketItem basketItem = productsAdapter.getItem(viewHolder.getAdapterPosition());
                int productId = productsAdapter.removeAt(viewHolder.getAdapterPosition());
                if (basketItem.getProductItem().getProductType() == ProductType.ADDITIONAL_PRODUCT) {
                    App.instance.getBasket().removeAdditionalById(productId);
                } else if (basketItem.getProductItem().getProductType() == ProductType.ACCESSORY) {
                    App.instance.getBasket().removeAccessoryById(productId);
                } else {
                    App.instance.getBasket().removeItemsById(productId);
                }

                // The overlay is hidden either by the refresh that updateEmptyState starts or, for
                // an empty basket, by updateEmptyState itself.
                BasketFragment.this.showLoading();
                BasketFragment.this.updateEmptyState();

            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(productsList);

        // Listeners are attached only after the initial state is set, so setup does not fire them.
        deliveryGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            BasketFragment.this.onDeliveryToggled(group, checkedId);
        });

        nextButton.setOnClickListener(v -> {
            BasketFragment.this.onOrderClick(v);
        });

        applyPromoText.setOnClickListener(v -> {
            BasketFragment.this.onPromoApply(v);
        });

        deliveryPointLayout.setOnClickListener(v -> {
            BasketFragment.this.onDeliveryPointClick(v);
        });

        // The request is asynchronous. Pickup points from the server affect later mode switches
        // and order checks, not this first draw.
        loadConfig();
        updateTotals();
        return rootView;
    }

    @Override
    public void onItemSelected(BasketItem basketItem) {
        // The count sheet opens for the cutlery row (a null item) or for an item that is neither
        // modified nor persistent. Taps on other items do nothing.
        if (basketItem == null || (!basketItem.isModified() && !basketItem.getProductItem().isPersistent())) {
            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            @SuppressLint("InflateParams") View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_item_count, null);
            dialog.setContentView(dialogView);
            dialog.show();
            ImageView ivArrow = dialogView.findViewById(R.id.ivArrow);
            TextView tvName = dialogView.findViewById(R.id.tvName);
            TextView tvMods = dialogView.findViewById(R.id.tvMods);
            TextView tvPrice = dialogView.findViewById(R.id.tvPrice);
            Button btnSave = dialogView.findViewById(R.id.btnSave);
            NumberPicker numberPicker = dialogView.findViewById(R.id.numberPicker);
            ConstraintLayout layout = dialogView.findViewById(R.id.layout);
            layout.getBackground().mutate().setColorFilter(
                    ThemeColors.getBackgroundContrastColor(getContext()),
                    PorterDuff.Mode.SRC_ATOP);
            tvName.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
            tvPrice.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
            tvMods.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(getContext()));
            if (basketItem == null) {
                tvName.setText("Приборы");

                // The cutlery maximum is three times the basket's maximum product count. For
                // example, 10 allows up to 30.
                numberPicker.setMax(App.instance.getBasket().getMaxProductCount() * 3);
                numberPicker.setValue(productsAdapter.getCutleryCount());
            } else {
                tvName.setText(basketItem.getDescription());
                tvMods.setText(basketItem.getModifiersText());
                tvPrice.setText(basketItem.getTotalPrice());
                numberPicker.setValue(basketItem.getCount());
            }
            ivArrow.setOnClickListener(v -> BasketFragment.dismissDialog(dialog, v));
            btnSave.setOnClickListener(v -> {
                BasketFragment.this.onPickerConfirm(basketItem, numberPicker, dialog, v);
            });
            // The unit price is the total price string stripped to digits and dots, divided by the
            // count. For example, a total of "900" for 2 items gives 450. For the cutlery row it
            // is 0.
            float priceOnUnit = basketItem == null ? 0f : Float.parseFloat(basketItem.getTotalPrice().replaceAll("[^\\d.]", "")) / basketItem.getCount();

            // The picker callback gets the unit price captured here, so the price text can be
            // recomputed on each step.
            numberPicker.setOnValueChangedListener((value, stepDirection) -> {
                BasketFragment.onPickerValueChanged(basketItem, numberPicker, tvPrice, priceOnUnit, value, stepDirection);
            });
        }
    }

}
