/*
 * Shows the user's orders in a bottom sheet over a tinted backdrop. The list and its empty
 * placeholder both come from CatalogRepository. loadOrders refreshes the repository from the
 * server using the stored phone number and then redraws through updateOrdersList; onCreate itself
 * only shows what the repository already holds. Through OrderActionListener, the adapter can ask
 * to repeat an order, which refills the basket and returns a result code, or to review one, which
 * opens OrderReviewActivity. The sheet can be dragged down and released to close, and the catalog
 * and close buttons also finish the activity.
 */
package ru.dalnedor.otf;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.SimpleProductItem;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

import app.basket2.CatalogRepository;
import app.basket2.Dialogs;
import app.basket2.AppUtils;

import app.adapters.OrderAdapter;

import app.listeners.OrderActionListener;

import app.prefs.AppParams;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

public class OrdersActivity extends BaseActivity implements OrderActionListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout sheetLayout;
    private FrameLayout contentLayout;
    private ProgressBar progressBar;

    private ConstraintLayout titleLayout;
    private TextView title;
    private TextView subtitle;
    private TextView ordersTitle;
    private RecyclerView ordersList;
    private ConstraintLayout placeholderLayout;
    private ImageView emojiImage;
    private SwipeRefreshLayout swipeRefresh;

    private ButtonOTF catalogButton;
    private ButtonOTF refreshButton;

    /**
     * dragOffset holds the last top Y requested for the sheet during ACTION_MOVE and keeps its
     * value between gestures; dragStartOffset is the distance from the sheet's top to the finger
     * at ACTION_DOWN.
     */
    private float dragOffset = 0;
    private float dragStartOffset;

    /**
     * Shows the progress bar and reloads; every outcome of loadOrders hides it again.
     */
    private void onRefreshClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        loadOrders();
    }

    //Применение брешь-вставок
    private WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
        // The bottom system inset becomes the list's bottom padding; a zero inset leaves the
        // current padding unchanged.
        if (insets.getSystemWindowInsetBottom() > 0) ordersList.setPadding(0,0,0,insets.getSystemWindowInsetBottom());
        return insets;
    }

    //Обработчик нажатия кнопки каталога
    private void onCatalogClick(View v) {
        // Result code 935 tells the caller that the catalog button closed this screen, unlike 648
        // from repeatOrder or the default result left by the close button.
        setResult(935);
        finish();
    }

    //Обработчик касания закрывающей кнопки
    private void onCloseClick(View v) {
        finish();
    }

    //Обработчик касания листа
    private boolean onSheetTouch(float sheetTopMargin, View v, MotionEvent event) {

        //Получение Y координаты касания
        int y = (int) event.getRawY();

        // Получение типа события
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The sheet follows the finger. With the sheet at Y 200 and a touch at raw Y 500,
        // ACTION_DOWN stores 300. Moving to 800 gives dragOffset 500, which is at least
        // sheetTopMargin, so the sheet moves to Y 500. Releasing there, since 500 is above 400,
        // slides it down by its own height. Ending at 350 instead snaps it back to sheetTopMargin.
        switch (action) {
            //Первое нажатие
            case MotionEvent.ACTION_DOWN:
                //Сохранение отступа от позиции листа до касания
                dragStartOffset = y - sheetLayout.getY();
                break;
            //Отпускание
            case MotionEvent.ACTION_UP:
                //Если сдвиг листа был больше 400 - закрытие
                if (dragOffset > 400) {
                    //Анимация закрытия
                    sheetLayout
                            .animate()
                            .translationYBy(sheetLayout.getHeight())
                            .setDuration(300)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {}

                                // Finishing only after the slide ends, and passing 0, 0 to
                                // overridePendingTransition, stops the window from playing a
                                // second exit animation.
                                @Override
                                public void onAnimationEnd(Animator animator) {

                                    //Закрытие активити
                                    OrdersActivity.this.finish();
                                    //Остановка анимации окна
                                    overridePendingTransition(0, 0);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {}

                                @Override
                                public void onAnimationRepeat(Animator animator) {}
                            });
                } else {
                    //Иначе возвращение листа на исходную позицию
                    sheetLayout.setY(sheetTopMargin);
                }
                break;
            //Если события было вызвано сдвигом
            case MotionEvent.ACTION_MOVE:

                //Подсчёт сдвига
                dragOffset = y - dragStartOffset;
                //Если сдвиг больше отступа листа
                if (dragOffset >= sheetTopMargin) {
                    //Сдвигаем лист
                    sheetLayout.setY(dragOffset);
                }

                // A move that would lift the sheet above sheetTopMargin leaves the sheet in place,
                // but dragOffset still takes the new value, and that value is what the release
                // compares.
                break;
        }
        //Возвращаем true, так как событие было обработано
        return true;
    }

    /**
     * Dark status bar icons are used for a light primary color from API 23, and the window may
     * draw past the screen edges. The backdrop behind the sheet is derived from the adjusted
     * primary color through AppUtils.toBackdropColor.
     */
    private void applyTheme() {

        if (
                !AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //Разрешение окну выходить за границы экрана
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                );

        int startColor = AppUtils.adjustColor(ThemeColors.getPrimaryColor(this));

        //Установка фона
        contentLayout.setBackgroundColor(AppUtils.toBackdropColor(startColor));

        ordersTitle.setTextColor(ThemeColors.getBackgroundTextColor(this));

        title.setTextColor(ThemeColors.getPrimaryTextColor(this));
        subtitle.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));

        // The title bar's background is tinted with the primary color rather than replaced, so its
        // drawable's shape stays.
        ViewCompat.setBackgroundTintList(titleLayout, ColorStateList.valueOf(ThemeColors.getPrimaryColor(this)));

        findViewById(R.id.layoutOrders).setBackgroundColor(ThemeColors.getBackgroundColor(this));
    }

    private void updateOrdersList() {
        // The placeholder and the list both come from CatalogRepository's orders, which loadOrders
        // fills. A new adapter is created on every call.
        if (CatalogRepository.getOrders().size() == 0) {
            placeholderLayout.setVisibility(View.VISIBLE);
        } else {
            placeholderLayout.setVisibility(View.GONE);
        }

        // A new layout manager and adapter replace the old ones on each call, so any state held by
        // the previous adapter is dropped.
        ordersList.setLayoutManager(new LinearLayoutManager(this));
        ordersList.setAdapter(new OrderAdapter(this, CatalogRepository.getOrders(), this));
    }

    //Повтор заказа: корзина заполняется товарами из заказа
    @Override
    public void repeatOrder(Order order) {

        // Clearing first leaves the basket with only this order's items, each added with the count
        // it had in the order; additional products go through their own basket method.
        App.instance.getBasket().clear();

        for (SimpleProductItem product: order.getProducts())
            App.instance.getBasket().addProduct(
                    product,
                    product.getCount()
            );

        for (SimpleProductItem product: order.getAdditionalProducts())
            App.instance.getBasket().addAdditionalProduct(
                    product,
                    product.getCount()
            );

        // Result code 648 tells the caller that the basket was refilled from an order.
        setResult(648);
        finish();
    }

    /**
     * Both empty-state texts come from LocalizedTexts and are set once, from onCreate.
     */
    private void setTitles() {
        ordersTitle.setText(
                LocalizedTexts.getOrdersEmptyTitle(this)
        );
        subtitle.setText(
                LocalizedTexts.getOrdersEmptySubtitle(this)
        );
    }

    @Override
    public void onOrderReview(Order order) {

        // The order is passed as Gson JSON under OrderReviewActivity.orderKey, and that activity
        // parses it back into an Order.
        Intent intent = new Intent(this, OrderReviewActivity.class);
        intent.putExtra(
                OrderReviewActivity.orderKey,
                new Gson().toJson(order)
        );

        startActivity(intent);

    }

    private void loadOrders() {

        String phone = Prefs.getPhone(this);
        // Without a stored phone, no request is sent and neither callback runs, so the spinners stop here.
        if (phone == null || phone.isEmpty()) {
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            return;
        }

        // Orders are requested for the stored phone number.
        GetOrdersRequest request = new GetOrdersRequest(phone);
        App.instance.getApi().getOrders(request).enqueue(new Callback<ListResult<Order>>() {
            @Override
            public void onFailure(Call<ListResult<Order>> call, Throwable t) {

                // A network failure shows the throwable's message and stops both spinners without
                // touching the list.
                t.printStackTrace();

                Dialogs.showInfo(OrdersActivity.this, t.getLocalizedMessage());
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ListResult<Order>> call, Response<ListResult<Order>> response) {
                // Only a response that passes checkResponse replaces the repository's orders;
                // after a rejected one the old orders stay, but the spinners still stop and the
                // list is redrawn.
                if (AppUtils.checkResponse(OrdersActivity.this, response))
                    CatalogRepository.setOrders(response.body().getItems());

                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                updateOrdersList();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A swipe goes straight to loadOrders, whose paths all clear the refreshing indicator.
        loadOrders();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Portrait is locked on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sheet);

        // The shared sheet layout holds a ViewStub that is replaced here by the orders layout; the
        // lookups below need it inflated first.
        ViewStub stub = findViewById(R.id.viewStub);
        stub.setLayoutResource(R.layout.activity_orders);
        stub.inflate();

        title = findViewById(R.id.tvTitle);
        sheetLayout = findViewById(R.id.layoutSheet);
        contentLayout = findViewById(R.id.layout);
        titleLayout = findViewById(R.id.layoutTitle);
        catalogButton = findViewById(R.id.btnCatalog);
        ordersList = findViewById(R.id.rvOrders);
        placeholderLayout = findViewById(R.id.layoutPlaceholder);
        emojiImage = findViewById(R.id.ivEmoji);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        ordersTitle = findViewById(R.id.tvOrdersTitle);
        subtitle = findViewById(R.id.tvOrdersSubtitle);
        refreshButton = findViewById(R.id.btnRefresh);
        progressBar = findViewById(R.id.progress_bar);
        FloatingActionButton closeButton = findViewById(R.id.btnClose);

        title.setText(getString(R.string.orders));
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(ThemeColors.getAccentColor(this));
        refreshButton.setOnClickListener(this::onRefreshClick);

        // These calls come after the lookups. updateOrdersList draws whatever the repository
        // already holds, and no request is sent at this point.
        setTitles();
        applyTheme();
        updateOrdersList();

        // From API 30 the window fits system windows; below that, the layout flags ask for a
        // stable layout laid out as if the navigation bar were hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(true);
        } else {
            contentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // Insets reaching contentLayout go to applyInsets, which pads the bottom of the list.
        ViewCompat.setOnApplyWindowInsetsListener(contentLayout, this::applyInsets);

        //Установка обработчика нажатия кнопки каталога
        catalogButton.setOnClickListener(this::onCatalogClick);

        //Установка обработчика нажатий закрывающей кнопки
        closeButton.setOnClickListener(this::onCloseClick);

        //Получение размера верхнего отступа
        float sheetTopMargin = getResources().getDimension(R.dimen.sheet_expanded_margin);

        //Установка обработчика касания листа
        sheetLayout.setOnTouchListener((v, event) -> onSheetTouch(sheetTopMargin, v,event));

        // An empty URL falls back to the bundled drawable; otherwise Glide loads the image into
        // the placeholder.
        if (AppParams.getBasketEmptyImageUrl(this).isEmpty()) {
            emojiImage.setImageResource(R.drawable.emoji_orders);
        } else {

            Glide.with(this)
                    .load(AppParams.getBasketEmptyImageUrl(this))
                    .into(emojiImage);
        }

        // An "orderID" extra that is -1 or absent is ignored. Any other id is expanded in the
        // adapter that updateOrdersList set above, so this block depends on running after it.
        if (getIntent().getExtras() != null) {
            int orderID = getIntent().getIntExtra("orderID", -1);
            if (orderID != -1 && ordersList.getAdapter() != null) {
                ((OrderAdapter) ordersList.getAdapter()).expandOrder(orderID);
            }
        }

    }

}
