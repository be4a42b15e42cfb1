/*
 * Runs the catalog screen: a toolbar showing a city or the app name, a horizontal strip of the
 * user's orders, a promotions carousel, category tabs over a two-column product grid, and a basket
 * bar. All content is read from CatalogRepository's static getters when the view is built, and the
 * tabs and the grid drive each other, with scrollSyncEnabled stopping the grid's scroll listener
 * from feeding back into a tab-driven scroll. A product tap passes through authorization,
 * modifier-group, age, subscription and stop-list checks before it reaches App.instance's basket,
 * after which MainActivity is told to refresh. onRefresh and the order strip's reload callback
 * fetch orders over the API, store them in CatalogRepository and rebind the strip. The action_type
 * and action_id arguments are routed once the view is built, opening a promo sheet, a product, an
 * order or a notification screen.
 */
package app.basket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.Gson;

import ru.dalnedor.otf.App;
import ru.dalnedor.otf.CityActivity;
import ru.dalnedor.otf.ConstructorActivity;
import ru.dalnedor.otf.DetailNotificationActivity;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.NotificationListActivity;
import ru.dalnedor.otf.OrderReviewActivity;
import ru.dalnedor.otf.OrdersActivity;
import ru.dalnedor.otf.ProductActivity;
import ru.dalnedor.otf.RestaurantActivity;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.Promotion;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.otf.ui.subscription.SubscriptionActivity;
import ru.dalnedor.sushistop.R;

import app.basket2.AppUtils;
import app.basket2.CatalogRepository;
import app.basket2.Dialogs;

import app.adapters.PromoAdapter;
import app.adapters.CatalogAdapter;
import app.adapters.PurchaseAdapter;

import app.listeners.ItemSelectedListener;
import listeners.AppBarListener;
import listeners.CatalogCallbacks;

import app.prefs.AppParams;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

public class CatalogFragment extends Fragment implements CatalogCallbacks, ItemSelectedListener<Promotion>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Promotions carousel; its FrameLayout top margin is written by both setupPromos and
     * bindExpectedOrders, and the later call wins.
     */
    private RecyclerView promoRecycler;

    /**
     * Order strip; bindExpectedOrders gives it a fresh adapter each time it runs.
     */
    private RecyclerView expectedOrdersRecycler;

    //============================================
    // Табы с категориями
    private TabLayout categoryTabs;

    /**
     * Collapsed by the tab handlers when it is expanded, so the chosen category's header gets more
     * room.
     */
    private AppBarLayout appBarLayout;
    /**
     * Tapping it jumps to the first category; when no city is stored its text becomes the app
     * name.
     */
    private TextView appNameText;
    //============================================
    // Вью для списка товаров
    private RecyclerView productsRecycler;
    /**
     * Two-span grid manager shared by the tab handlers and the scroll listener; it is created in
     * setupCategoriesAndProducts, which runs before either listener is attached.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the flat display list of headers and products; findCategoryPosition maps a tab index
     * to an adapter position, and getItemAt(...).getPosition() maps back.
     */
    private CatalogAdapter productAdapter;
    /**
     * Last state reported by the AppBarLayout listener; it stays null until the first report, so
     * the tab handlers skip collapsing until then.
     */
    private AppBarListener.AppBarState appBarState;
    /**
     * Set to false only while the scroll listener selects a tab itself, so that onTabSelected
     * doesn't scroll the grid back to that category's header.
     */
    private boolean scrollSyncEnabled = true;
    private Toolbar toolbar;
    private android.widget.ImageView cityIcon;
    private TextView cityText;
    private CoordinatorLayout coordinatorLayout;
    private TextView basketCountText;
    private TextView basketPriceText;
    private LinearLayout basketLayout;
    /**
     * Kept so that a new pulse can cancel the one still running.
     */
    private ObjectAnimator basketAnimator;
    private TextView hintText;
    private ProgressBar progressBar;

    /**
     * Created as a field initializer so it is registered before the fragment is created, as the
     * Activity Result API requires; results from ProductActivity go to onOrderResult.
     */
    private final ActivityResultLauncher<Intent> orderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onOrderResult
    );

    public CatalogFragment() {
    }

    /**
     * The quantity is the product's minimal count with a floor of 1, so a minimal count of 0 adds
     * 1 and a minimal count of 3 adds 3; the cart and the badge are refreshed only when the host
     * is MainActivity.
     */
    private void addToBasket(ProductItem product) {
        App.instance.getBasket().addItem(product, Math.max(1, product.getMinimalCount()));
        updateMainCart();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateBasketBadge();
        }
    }

    /**
     * Only result code 323 switches the host to the basket tab; every other result, including a
     * cancel, leaves the catalog as it is.
     */
    private void onOrderResult(ActivityResult result) {
        if (result.getResultCode() == 323)
            ((MainActivity)getActivity()).selectBasketTab();
    }

    /**
     * Asks the host to rebuild its basket view; any host other than MainActivity is ignored.
     */
    private void updateMainCart() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshBasket();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_catalog, container, false);

        productsRecycler = rootView.findViewById(R.id.rvProducts);

        // The toolbar becomes the activity's support action bar, so menu and title handling go
        // through it.
        toolbar = rootView.findViewById(R.id.toolbar);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        promoRecycler = rootView.findViewById(R.id.rvPromo);
        expectedOrdersRecycler = rootView.findViewById(R.id.rvExpectedOrders);
        categoryTabs = rootView.findViewById(R.id.tabLayoutCategories);
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        appNameText = rootView.findViewById(R.id.tvAppName);
        productsRecycler = rootView.findViewById(R.id.rvProducts);
        cityIcon = rootView.findViewById(R.id.ivCity);
        cityText = rootView.findViewById(R.id.tvCity);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        basketCountText = rootView.findViewById(R.id.tvBasketCount);
        basketPriceText = rootView.findViewById(R.id.tvBasketPrice);
        basketLayout = rootView.findViewById(R.id.layoutBasket);
        hintText = rootView.findViewById(R.id.tvHintText);
        progressBar = rootView.findViewById(R.id.progress_bar);

        View.OnClickListener openCityListener;

        // Three cases: a stored city name shows that name and opens RestaurantActivity on tap;
        // otherwise a city id of -1 shows only the app name; otherwise the default city name is
        // shown and a tap opens CityActivity.
        if(Prefs.getSelectedCityName(requireContext()) != null && !Prefs.getSelectedCityName(requireContext()).isEmpty()){
            cityIcon.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(Prefs.getSelectedCityName(requireContext()));
            openCityListener = v -> openRestaurant(v);
            cityIcon.setOnClickListener(openCityListener);
            cityText.setOnClickListener(openCityListener);
        }else if (Prefs.getSelectedCityId(requireContext()) == -1) {
            // In this branch the city icon and text get no click listener and keep their layout
            // visibility.
            appNameText.setText(getString(R.string.app_name));
        }else{
            cityIcon.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(Prefs.getDefaultCityName(requireContext()));
            openCityListener = v -> openCity(v);
            cityIcon.setOnClickListener(openCityListener);
            cityText.setOnClickListener(openCityListener);
        }

        // applyTheme needs every view found above, and setupCategoriesAndProducts must create
        // gridLayoutManager and productAdapter before the tab listener can use them.
        applyTheme();
        setupCategoriesAndProducts();

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first added tab doesn't scroll the grid or collapse the app bar.
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When the user picks a tab, the app bar is collapsed if expanded and the grid
                // puts that category's first position at the very top (offset 0).
                if (scrollSyncEnabled) {
                    if (appBarState == AppBarListener.AppBarState.EXPANDED)
                        appBarLayout.setExpanded(false);

                    gridLayoutManager.scrollToPositionWithOffset(productAdapter.findCategoryPosition(tab.getPosition()), 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting repeats the same jump, so tapping the current tab returns to its header
            // after scrolling inside the category.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (scrollSyncEnabled) {
                    if (appBarState == AppBarListener.AppBarState.EXPANDED)
                        appBarLayout.setExpanded(false);

                    gridLayoutManager.scrollToPositionWithOffset(productAdapter.findCategoryPosition(tab.getPosition()), 0);
                }
            }


        });

        // Only stores the reported state; the tab handlers read it later.
        appBarLayout.addOnOffsetChangedListener(new AppBarListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                appBarState = state;
            }
        });

        // Promos and orders are bound after the grid, so both write the promo list's margins after
        // the layout is in place.
        setupPromos();
        bindExpectedOrders();

        // Selecting tab 0 goes through the tab listener, so the grid scrolls to the first
        // category; if tab 0 is already selected, onTabReselected does the same.
        appNameText.setOnClickListener(view -> scrollToFirstTab(view));

        // Routes a launch action: for example action_type 3 with action_id 42 finds product 42 and
        // opens ProductActivity, while a missing type (0) or an unknown type does nothing; types 2
        // and 3 do nothing when the lookup returns null.
        if (getArguments() != null) {
            int type = getArguments().getInt("action_type", 0);
            int typeId = getArguments().getInt("action_id", 0);
            switch (type){
                case 2: //category
                    Promotion category = CatalogRepository.getPromotionById(typeId);
                    if(category != null) onItemSelected(category);
                    break;
                case 3: // product
                    ProductItem item = CatalogRepository.findRollInSections(typeId);
                    if(item != null) openProduct(item);
                    break;
                case 4: // order
                    Intent i = new Intent(getActivity(), OrdersActivity.class);
                    i.putExtra("orderID", typeId);
                    startActivity(i);
                    break;
                case 5: //lastOrder
                    Intent intent = new Intent(getActivity(), OrderReviewActivity.class);
                    Order order = CatalogRepository.getOrderById(typeId);
                    // The order found by id is passed to OrderReviewActivity as Gson JSON under
                    // its orderKey extra.
                    intent.putExtra(OrderReviewActivity.orderKey, new Gson().toJson(order));
                    startActivity(intent);
                    break;
                case 6: // notification
                    Intent intentNotification = new Intent(getActivity(), NotificationListActivity.class);
                    startActivity(intentNotification);
                    break;
                case 7: // notification
                    Intent intentNotify = new Intent(getActivity(), DetailNotificationActivity.class);
                    intentNotify.putExtra("notice_id", typeId);
                    startActivity(intentNotify);
                    break;
            }
        }

        // Tapping the basket bar switches MainActivity to its basket tab; other hosts ignore it.
        basketLayout.setOnClickListener(v -> openBasket(v));

        return rootView;
    }

    private void openRestaurant(View v) {
        Intent intentRestaurant = new Intent(getActivity(), RestaurantActivity.class);
        startActivity(intentRestaurant);
    }

    private void openCity(View v) {
        Intent intentCity = new Intent(getActivity(), CityActivity.class);
        startActivity(intentCity);
    }

    /**
     * The count check avoids selecting on an empty tab row; with at least one tab, getTabAt(0)
     * returns a tab.
     */
    private void scrollToFirstTab(View view) {
        if (categoryTabs.getTabCount() > 0)
            categoryTabs.getTabAt(0).select();
    }

    private void openBasket(View view) {
        if (getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).selectBasketTab();
    }

    @Override
    public void onItemSelected(Promotion category) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_promo, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        ImageView ivArrow = view.findViewById(R.id.ivArrow);
        ImageView ivPicture = view.findViewById(R.id.ivPicture);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvDescription = view.findViewById(R.id.tvDescription);
        LinearLayout llLayout = view.findViewById(R.id.layout);

        // Target image width is the screen width minus 24dp, converted with the system display
        // metrics, e.g. 1080px at density 3 gives 1080 - 72 = 1008px.
        final int desiredWidth = AppUtils.getScreenWidth(getActivity()) - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  24f, Resources.getSystem().getDisplayMetrics()));

        // mutate() gives this view its own drawable state, so the tint doesn't spread to other
        // views that share the same background resource.
        llLayout.getBackground().mutate().setColorFilter(ThemeColors.getBackgroundContrastColor(requireContext()), PorterDuff.Mode.SRC_ATOP);
        tvName.setTextColor(ThemeColors.getBackgroundTextColor(requireContext()));
        tvDescription.setTextColor(ThemeColors.getBackgroundTextColor(requireContext()));

        // An empty image URL skips loading, and the picture view keeps its layout state.
        if (!category.getImgUrl().isEmpty()) {
            Glide.with(requireContext()).load(category.getImgUrl())
                    .transform(new RoundedCorners((int) requireContext().getResources().getDimension(R.dimen.corner_radius))).override(desiredWidth, 10).into(ivPicture);
        }
        tvName.setText(category.getName());
        tvDescription.setText(category.getDescription());

        // The arrow is the sheet's close control.
        ivArrow.setOnClickListener(v -> dismissDialog(bottomSheetDialog, v));
    }

    private static void dismissDialog(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Uses the same orderID extra as launch action 4.
     */
    private void openOrder(Order order){
        Intent i = new Intent(requireContext(), OrdersActivity.class);
        i.putExtra("orderID", order.getId());
        startActivity(i);
    }

    /**
     * The order argument is not used; the whole list is fetched again and the strip is rebound
     * when the response arrives.
     */
    private void reloadOrders(Order order) {
        fetchExpectedOrders();
    }

    @Override
    public void openProduct(ProductItem product){
        Intent i = new Intent(getActivity(), ProductActivity.class);
        i.putExtra("product", new Gson().toJson(product, ProductItem.class));
        orderLauncher.launch(i);
    }

    @Override
    public void openConstructor(int id) {
        Intent i = new Intent(requireContext(), ConstructorActivity.class);
        i.putExtra("constructor_id", id);
        startActivity(i);
    }

    /**
     * Dialog style follows the background's darkness, and both title and message are spanned end
     * to end with the theme text colour, so the text reads on either style.
     */
    private void showAgeRestrictionDialog(ProductItem product){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), AppUtils.isDarkColor(ThemeColors.getBackgroundColor(requireContext())) ? R.style.DialogDark : R.style.DialogLight);

        SpannableString spannableTitle = new SpannableString(getString(R.string.age_restriction_title));
        spannableTitle.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(requireContext())), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableMessage = new SpannableString(getString(R.string.age_restriction_message));
        spannableMessage.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(requireContext())), 0, spannableMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialogBuilder.setTitle(spannableTitle);
        alertDialogBuilder.setMessage(spannableMessage);
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        // Cancel only closes; confirming adds the product and turns the age check off for good in
        // Prefs, so later age-restricted products skip this dialog.
        alertDialogBuilder.setPositiveButton(R.string.age_restriction_ok, (dialog, which) -> confirmAgeRestriction(product, dialog, which));
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // AlertDialog.getButton returns the buttons only once the dialog has been shown, so the
        // accent colour is applied in the show listener.
        alertDialog.setOnShowListener(dialog -> styleDialogButtons(alertDialog, dialog));
        alertDialog.show();
    }

    /**
     * The basket is updated first, then the preference is saved.
     */
    private void confirmAgeRestriction(ProductItem product, DialogInterface dialog, int which) {
        addToBasket(product);
        Prefs.setAgeCheckEnabled(false, requireContext());
    }

    /**
     * Shown instead of adding a product when subscriptions are on and the stored status is 0; the
     * negative button only closes, and the product is not added either way.
     */
    private void showSubscriptionDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), AppUtils.isDarkColor(ThemeColors.getBackgroundColor(requireContext())) ? R.style.DialogDark : R.style.DialogLight);
        SpannableString spannableMessage = new SpannableString(
                "Оформите подписку на услугу «Личный шеф-повар», чтобы совершать заказы в нашем приложени\n"
                        + " Стоимость подписки 2000 ₽\n"
                        + "Подписка осуществляется на 30 дней и будет автоматически продлена по окончании срока действия\n" +
                        "Отменить подписку в любое время можно в меню профиля"
        );
        spannableMessage.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(requireContext())), 0, spannableMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setMessage(spannableMessage);
        alertDialogBuilder.setNegativeButton("Позже", null);
        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> openSubscription(dialog, which));
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(dialog -> styleSubscriptionButtons(alertDialog, dialog));
        alertDialog.show();
    }

    /**
     * Opens SubscriptionActivity; the product that was tapped is not remembered.
     */
    private void openSubscription(DialogInterface dialog, int which) {
        Intent intentSubscription = new Intent(getActivity(), SubscriptionActivity.class);
        startActivity(intentSubscription);
    }

    private void styleDialogButtons(AlertDialog alertDialog, DialogInterface dialog) {
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(requireContext()));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(requireContext()));
    }

    private void styleSubscriptionButtons(AlertDialog alertDialog, DialogInterface dialog) {
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(requireContext()));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(requireContext()));
    }

    @Override
    public void onProductClick(ProductItem product) {
        if (AppParams.isEnabledAuthorization(requireContext()) && !Prefs.isAuthorized(requireContext()))
            return;


        if(product.getModGroups().size() > 0){
            Intent i = new Intent(getActivity(), ProductActivity.class);
            i.putExtra("product", new Gson().toJson(product, ProductItem.class));
            orderLauncher.launch(i);
        } else if(product.isAgeRestriction() && Prefs.isAgeCheckEnabled(requireContext()))
            showAgeRestrictionDialog(product);
        else if(AppParams.isSubscriptionEnabled(requireContext()) && Prefs.getSubscriptionStatus(requireContext()) == 0)
            showSubscriptionDialog();
        else if(Prefs.getStopList(requireContext()).contains(String.valueOf(product.getId())))
            Dialogs.showStopListDialog(requireContext());
        else
            addToBasket(product);
    }

    /**
     * Shows the bar when the basket holds at least one item and hides it otherwise; each call with
     * items updates the price (without delivery) and the count label, then plays a pulse.
     */
    public void updateBasketBar(){
        App.AppContext app = App.instance;
        if(app.getBasket().getTotalCount() > 0){
            if(basketLayout.getVisibility() != View.VISIBLE){
                basketLayout.setVisibility(View.VISIBLE);
            }
            basketPriceText.setText(AppUtils.formatPrice(app.getBasket().getNoDeliveryPrice()));
            basketCountText.setText(app.getBasket().getCountLabel());

            //анимация увеличения
            if (basketAnimator != null)
                basketAnimator.cancel();
            // Animates to 1.2x on both axes for 310ms, then one reverse repeat brings it back to
            // 1x, so a pulse lasts 620ms.
            basketAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    basketLayout,
                    PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.2f));
            basketAnimator.setDuration(310);
            basketAnimator.setRepeatCount(1);
            basketAnimator.setRepeatMode(ValueAnimator.REVERSE);
            basketAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    basketLayout.setScaleX(1f);
                    basketLayout.setScaleY(1f);
                }
            });
            basketAnimator.start();
        }else{
            if(basketLayout.getVisibility() != View.GONE){
                basketLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        fetchExpectedOrders();
    }

    @Override
    public void onResume() {
        super.onResume();

        App.AppContext app = App.instance;

        // Подготавливаем список повторных заказов
        bindExpectedOrders();

        // With items in the basket, the badge and the bar text are refreshed without the pulse
        // that updateBasketBar plays.
        if(app.getBasket().getTotalCount() > 0){

            if(getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).updateBasketBadge();

            if(basketLayout.getVisibility() != View.VISIBLE){
                basketLayout.setVisibility(View.VISIBLE);
            }

            basketPriceText.setText(AppUtils.formatPrice(app.getBasket().getNoDeliveryPrice()));
            basketCountText.setText(app.getBasket().getCountLabel());
        }
    }

    /**
     * Every colour comes from ThemeColors, so the screen follows the configured theme rather than
     * the XML colours.
     */
    private void applyTheme() {

        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(requireContext()));
        appBarLayout.setBackgroundColor(ThemeColors.getPrimaryColor(requireContext()));
        coordinatorLayout.setBackgroundColor(ThemeColors.getBackgroundColor(requireContext()));

        categoryTabs.setBackgroundColor(ThemeColors.getBackgroundColor(requireContext()));

        productsRecycler.setBackgroundColor(ThemeColors.getBackgroundColor(requireContext()));
        expectedOrdersRecycler.setBackgroundColor(ThemeColors.getPrimaryColor(requireContext()));

        cityText.setTextColor(ThemeColors.getPrimaryTextColor(requireContext()));
        cityIcon.setColorFilter(ThemeColors.getPrimaryTextColor(requireContext()));
        appNameText.setTextColor(ThemeColors.getPrimaryTextColor(requireContext()));

        basketCountText.setTextColor(ThemeColors.getPrimaryTextColor(requireContext()));

        // The price label's background is tinted with the primary text colour, so its own text is
        // chosen for contrast: white on a dark tint, black on a light one.
        basketPriceText.getBackground().setColorFilter(ThemeColors.getPrimaryTextColor(requireContext()), PorterDuff.Mode.SRC_ATOP);
        basketPriceText.setTextColor(AppUtils.isDarkColor(ThemeColors.getPrimaryTextColor(requireContext())) ? Color.WHITE : Color.BLACK);

        // Unselected tabs use the tab colour and the selected tab uses the accent colour.
        categoryTabs.setTabTextColors(ThemeColors.getTabColor(requireContext()), ThemeColors.getAccentColor(requireContext()));
    }

    /**
     * Часть процедур, выполняемых при старте фрагмента
     */

    private void bindExpectedOrders() {
        // A new horizontal layout manager is set on every bind, together with the new adapter.
        expectedOrdersRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));

        // A new adapter is built on every bind, so it always reflects the current
        // CatalogRepository orders.
        PurchaseAdapter adapter = new PurchaseAdapter(CatalogRepository.getOrders(), order -> openOrder(order), order -> reloadOrders(order), requireContext());

        // With no orders, the strip and its hint are hidden and the promo list is pushed 160 raw
        // pixels down. This value is in pixels, not dp. With orders, they are shown again and the
        // promo list goes back to the layout's 160dp below the strip.
        if (adapter.getPurchases().isEmpty()) {
            expectedOrdersRecycler.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) promoRecycler.getLayoutParams();
            lp.setMargins(0, 160, 0, 0);
        } else {
            expectedOrdersRecycler.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) promoRecycler.getLayoutParams();
            lp.setMargins(0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, getResources().getDisplayMetrics())), 0, 0);
        }

        expectedOrdersRecycler.setAdapter(adapter);
    }


    /**
     * Формируем список вкладок категорий и список продуктов
     */
    private void setupCategoriesAndProducts() {

        // With fewer than two sections the tab row is hidden, but tabs are still added so the
        // scroll listener's tab lookups keep working.
        if (CatalogRepository.getVisibleSections().size() < 2){
            categoryTabs.setVisibility(View.GONE);
        }

        for (Category s : CatalogRepository.getVisibleSections()) {
            categoryTabs.addTab(categoryTabs.newTab().setText(s.getName()));
        }

        // Two spans: type 2 items sit two per row and full-width types take both spans.
        gridLayoutManager = new GridLayoutManager(requireContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Тип 2 занимает одну колонку, типы 1 и 3-5 - всю строку
                switch (productAdapter.getItemViewType(i)) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
            }
        });
        productsRecycler.setLayoutManager(gridLayoutManager);
        // The display list is built once here; the grid changes only when the view is created
        // again.
        productAdapter = new CatalogAdapter(CatalogRepository.buildDisplayList(), requireContext(), this);
        productsRecycler.setAdapter(productAdapter);
        // Keeps the selected tab in step with the grid while the user scrolls.
        productsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItemPosition = 0, selectedTab = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down uses the first fully visible item, so the tab changes once a new
                // section's item is fully on screen; scrolling up uses the first partly visible
                // item, so the earlier tab returns as soon as any of its section shows. -1 means
                // no item fits, and the event is skipped.
                firstVisibleItemPosition = dy > 0 ? gridLayoutManager.findFirstCompletelyVisibleItemPosition() : gridLayoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition == -1) return;

                // The item's getPosition() is read as the index of its category tab.
                selectedTab = productAdapter.getItemAt(firstVisibleItemPosition).getPosition();

                if (firstVisibleItemPosition >= 0 && selectedTab != categoryTabs.getSelectedTabPosition()) {
                    // select() calls onTabSelected at once, and with the flag off that handler
                    // neither collapses the bar nor scrolls the grid; the flag is then turned back
                    // on.
                    scrollSyncEnabled = false;
                    categoryTabs.getTabAt(selectedTab).select();
                    scrollSyncEnabled = true;
                }
            }
        });
    }

    private void setupPromos() {
        // The listener is this fragment, so a promo tap opens the bottom sheet in onItemSelected.
        promoRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        PromoAdapter promoAdapter = new PromoAdapter(requireContext(), CatalogRepository.getPromotions());
        promoAdapter.setListener(this);
        promoRecycler.setAdapter(promoAdapter);

        // Обработчик горизонтальной прокрутки в recycleview:
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(promoRecycler);

        // No promotions removes the margins; exactly one shrinks the list to its content width and
        // centres it; two or more keep the layout's sizing.
        if (CatalogRepository.getPromotions().size() == 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) promoRecycler.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
        } else if(CatalogRepository.getPromotions().size() == 1){
            promoRecycler.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) promoRecycler.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }

    }

    /**
     * Обновление заказов
     */

    private void fetchExpectedOrders() {
        // Without a stored phone nothing is sent and the spinner stays hidden.
        String phone = Prefs.getPhone(getActivity());

        if(phone == null || phone.isEmpty()) return;

        progressBar.setVisibility(View.VISIBLE);
        // Retrofit's enqueue runs the request off the main thread and on Android delivers the
        // callbacks on the main thread, so they can touch views.
        App.instance.getApi().getOrders(new GetOrdersRequest(phone)).enqueue(
                new retrofit2.Callback<ListResult<Order>>() {
                    @Override
                    public void onFailure(retrofit2.Call<ListResult<Order>> call, Throwable t) {
                        t.printStackTrace();
                        Dialogs.showInfo(CatalogFragment.this.getActivity(), t.getLocalizedMessage());
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ListResult<Order>> call, retrofit2.Response<ListResult<Order>> response) {
                        // Orders are replaced only for a successful response, but the list is
                        // rebound either way.
                        if(AppUtils.isResponseSuccessful(CatalogFragment.this.getActivity(), response))
                            CatalogRepository.setOrders(response.body().getItems());

                        progressBar.setVisibility(View.GONE);
                        bindExpectedOrders();
                    }
                }
        );
    }

}
