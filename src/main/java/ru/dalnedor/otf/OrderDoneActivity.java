/*
 * Shows the confirmation screen after an order is placed and then resets the ordering state.
 * onCreate reads the delivery type and call flag from the Intent, themes the screen and binds the
 * last order from App.context. It must do this before the last order is set to null and the basket
 * cleared at the end. It then refreshes the user's bonuses or sends the stored profile to the
 * server, and may start TimerService as a foreground service with the order's delivery type. The
 * catalog button and Back both lead to a fresh MainActivity task, with a background refresh of the
 * user's orders before that.
 */
package ru.dalnedor.otf;

import app.adapters.OrderProductAdapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import notifications.EventLogger;

import java.util.List;

import app.di.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.prefs.AppParams;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.SimpleProductItem;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.otf.core.model.request.UserInformationRequest;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.UserProfile;
import ru.dalnedor.otf.core.service.TimerService;
import ru.dalnedor.sushistop.R;

import app.basket2.AppUtils;
import app.basket2.CatalogRepository;
import app.basket2.Dialogs;

public class OrderDoneActivity extends BaseActivity {

    /**
     * Set in onCreate from the Intent extras and read only by bindOrderInfo to choose the
     * subtitle.
     */
    private DeliveryType deliveryType;
    private boolean confirmToCall;
    private Toolbar toolbar;

    private TextView orderNumberView;
    private TextView subtitleView;
    private TextView totalPriceView;
    private TextView totalPriceTitleView;
    private TextView deliveryPriceView;
    private TextView deliveryPriceTitleView;
    private ButtonOTF catalogButton;
    private RecyclerView productsRecyclerView;
    private FrameLayout deliveryPriceLayout;

    /**
     * Resolved at construction, so EventLogger must already be registered in ServiceLocator.
     */
    private final EventLogger eventLogger = ServiceLocator.get(EventLogger.class);

    /**
     * loadOrders is asynchronous, and onBackPressed starts MainActivity without waiting for its
     * result.
     */
    private void onCatalogClick(View view) {
        loadOrders();
        onBackPressed();
    }

    /**
     * Must run after the views are found and setSupportActionBar is called, since it uses both;
     * unlike the other screens, the action bar here is used without a null check.
     */
    private void applyTheme() {
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));

        Drawable backIcon = getResources().getDrawable(R.drawable.ic_back);
        backIcon.setColorFilter(ThemeColors.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

        findViewById(R.id.layout).setBackgroundColor(ThemeColors.getBackgroundColor(this));

        orderNumberView.setTextColor(ThemeColors.getBackgroundTextColor(this));
        subtitleView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        deliveryPriceTitleView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        deliveryPriceView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        totalPriceView.setTextColor(ThemeColors.getBackgroundTextColor(this));
        totalPriceTitleView.setTextColor(ThemeColors.getBackgroundTextColor(this));

        findViewById(R.id.viewDivider1).setBackgroundColor(ThemeColors.getSeparatorColor());
        findViewById(R.id.viewDivider2).setBackgroundColor(ThemeColors.getSeparatorColor());
        findViewById(R.id.viewDivider3).setBackgroundColor(ThemeColors.getSeparatorColor());
    }

    private void bindOrderInfo() {
        // Four cases set the subtitle from delivery type and the call flag, e.g. PICKUP with
        // confirmToCall true gives the pickup subtitle; a type outside PICKUP and DELIVERY leaves
        // the layout's own text.
        if (deliveryType == DeliveryType.PICKUP && confirmToCall) {
            subtitleView.setText(LocalizedTexts.getOrderDonePickupSubtitle(this));
        } else if (deliveryType == DeliveryType.PICKUP) {
            subtitleView.setText(LocalizedTexts.getOrderDonePickupCallSubtitle(this));
        } else if (deliveryType == DeliveryType.DELIVERY && confirmToCall) {
            subtitleView.setText(LocalizedTexts.getOrderDoneDeliveryDontCallSubtitle(this));
        } else if (deliveryType == DeliveryType.DELIVERY) {
            subtitleView.setText(LocalizedTexts.getOrderDoneSubtitle(this));
        }

        // With no last order only the subtitle is filled; the number, totals and product list stay
        // as in the layout.
        if (App.context.getLastOrder() == null) return;

        // The order's name serves as the number shown to the user.
        orderNumberView.setText("Ваш заказ №" + App.context.getLastOrder().getName());
        totalPriceView.setText(AppUtils.formatPrice(App.context.getLastOrder().getTotalPrice()));

        List<SimpleProductItem> items = App.context.getLastOrder().getProductItems();
        // Accessories are appended to the list returned by getProductItems, so the adapter shows
        // products first and then accessories.
        items.addAll(App.context.getLastOrder().getAccessories());
        OrderProductAdapter adapter = new OrderProductAdapter(items);
        productsRecyclerView.setAdapter(adapter);

        // The same total shown on screen is passed to the event logger.
        eventLogger.setTotal(App.context.getLastOrder().getTotalPrice());

        // A null description hides the whole delivery price row, title included.
        if (App.context.getLastOrder().getDeliveryPriceDescription() != null) {
            deliveryPriceView.setText(App.context.getLastOrder().getDeliveryPriceDescription());
        } else {
            deliveryPriceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for an authorized user with a stored phone. A successful response saves the bonus
     * balance and any response then calls sendCustomerInfo, while a network failure sends no
     * profile.
     */
    private void fetchUserInfo() {
        if (!Prefs.isAuthorized(this)) {
            return;
        }

        String phone = Prefs.getPhone(this);
        if (phone == null || phone.isEmpty()) {
            return;
        }
        UserRequest request = new UserRequest(phone);
        App.context.getApi().getUserInfo(request).enqueue(new Callback<UserProfile>() {
            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if (AppUtils.isResponseOk(OrderDoneActivity.this, response)) {
                    Prefs.saveBonuses(response.body().getBonuses(), getApplicationContext());
                }
                sendCustomerInfo();
            }
        });
    }

    /**
     * Needs only a stored phone, with no authorization check; a good response replaces the orders
     * held in CatalogRepository.
     */
    private void loadOrders() {
        String phone = Prefs.getPhone(this);
        if (phone == null || phone.isEmpty()) {
            return;
        }
        GetOrdersRequest request = new GetOrdersRequest(phone);
        App.context.getApi().getOrders(request).enqueue(new Callback<ListResult<Order>>() {
            @Override
            public void onFailure(Call<ListResult<Order>> call, Throwable t) {
                t.printStackTrace();
                // A network failure is shown to the user in an info dialog with the error message.
                Dialogs.showInfo(getBaseContext(), t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<ListResult<Order>> call, Response<ListResult<Order>> response) {
                // A null context is passed here, unlike the fetchUserInfo check, which passes this
                // activity.
                if (!AppUtils.isResponseOk(null, response)) {
                    return;
                }
                CatalogRepository.setOrders(response.body().getItems());
            }
        });
    }

    /**
     * Sent only when the user is authorized and authorization is enabled, with the user's phone.
     * A failed call finishes this activity; a response is ignored.
     */
    private void sendCustomerInfo() {
        if (!Prefs.isAuthorized(this) || !AppParams.isEnabledAuthorization(this)) {
            return;
        }

        UserInformationRequest request = new UserInformationRequest();
        // Every profile field is read from Prefs.
        request.setUserPhone(Prefs.getPhone(getApplicationContext()));
        request.setToken(Prefs.getToken(getApplicationContext()));
        request.setEmail(Prefs.getEmail(getApplicationContext()));
        request.setBirthday(Prefs.getBirthday(getApplicationContext()));
        request.setSex(Prefs.getSex(getApplicationContext()));
        App.context.getApi().updateProfile(request).enqueue(new Callback<CommonResult>() {
            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                t.printStackTrace();
                finish();
            }

            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called. CLEAR_TASK with NEW_TASK starts MainActivity as the root of a fresh
        // task and removes this activity's task, so Back cannot return to this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_order_done);

        toolbar = findViewById(R.id.toolbar);
        orderNumberView = findViewById(R.id.tvOrderNumber);
        subtitleView = findViewById(R.id.tvSubtitle);
        totalPriceView = findViewById(R.id.tvTotalPrice);
        totalPriceTitleView = findViewById(R.id.tvTotalPriceTitle);
        deliveryPriceView = findViewById(R.id.tvDeliveryPrice);
        deliveryPriceTitleView = findViewById(R.id.tvDeliveryPriceTitle);
        catalogButton = findViewById(R.id.btnCatalog);
        productsRecyclerView = findViewById(R.id.rvProducts);
        deliveryPriceLayout = findViewById(R.id.layoutDeliveryPrice);

        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The extra is the enum ordinal; when it is missing, 0 picks the first constant, and a
        // value past the last constant throws ArrayIndexOutOfBoundsException.
        deliveryType = DeliveryType.values()[getIntent().getIntExtra("deliveryType", 0)];
        confirmToCall = getIntent().getBooleanExtra("confirmToCall", false);

        setSupportActionBar(toolbar);
        applyTheme();
        bindOrderInfo();
        // With bonuses on, sendCustomerInfo runs from fetchUserInfo's response after bonuses are
        // saved; otherwise it runs at once.
        if (AppParams.isBonusEnabled(this)) {
            fetchUserInfo();
        } else {
            sendCustomerInfo();
        }

        catalogButton.setOnClickListener(this::onCatalogClick);

        // The timer starts only when the feature is enabled and the stored minutes are above zero.
        if (AppParams.isOrderTimerEnabled(this) && Prefs.getTimerMinutes(this) > 0) {
            // The delivery type is read here, before the last order is cleared below, and stays 0
            // when there is no last order.
            int delivery_type = 0;
            if (App.context.getLastOrder()!= null) {
                delivery_type = App.context.getLastOrder().getDeliveryType();
            }
            Intent intent = new Intent(this, TimerService.class);
            intent.putExtra("minutes", Prefs.getTimerMinutes(this));
            intent.putExtra("deliveryType", delivery_type);
            // ContextCompat uses startForegroundService on API 26+ and startService below that; on
            // 26+ TimerService must call startForeground soon after it starts.
            androidx.core.content.ContextCompat.startForegroundService(this, intent);
        }

        // The order is done, so the last order and the basket are reset
        App.context.setLastOrder(null);
        // Both resets come after bindOrderInfo and the timer setup, which still need the last
        // order.
        App.context.getBasket().clear();
    }

}
