/*
 * Shows a searchable list of restaurants (the apps of each city) and switches the app to the one
 * the user picks. The list comes either as JSON in the "restaurants" intent extra or from the
 * server's city list, which is also reloaded by pull-to-refresh through onRefresh. A stored city
 * id narrows the server result to that city's apps, and without one the apps of all cities are
 * merged. Choosing a restaurant clears the basket, stores its ids in Prefs and restarts the app
 * from SplashActivity in a fresh task.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import com.google.gson.Gson;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.reflect.TypeToken;

import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.sushistop.R;

import app.basket2.Dialogs;
import app.basket2.AppUtils;

import app.adapters.RestaurantAdapter;

import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

/********************************************************************************************************
 * Активность, отображающая список ресторанов с поиском. Выбор ресторана перезапускает
 * приложение с экрана заставки.
 ********************************************************************************************************/
public class RestaurantActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    // Список ресторанов
    private RecyclerView restaurantList;

    // Адаптер списка ресторанов
    private RestaurantAdapter restaurantAdapter;

    // Строка поиска
    private EditText searchField;

    // Иконка поиска
    private ImageView searchIcon;

    // Корневой элемент экрана
    private LinearLayout rootLayout;

    // Контейнер с функцией обновления
    private SwipeRefreshLayout refreshLayout;

    // ToolBar
    private Toolbar toolbar;

    // Контейнер с панелью действий
    private AppBarLayout appBar;

    /****************************************************************************************************
     * Загружает список городов с ресторанами с сервера.
     ****************************************************************************************************/
    private void loadRestaurants() {

        // The request is asynchronous; both callbacks stop the refresh spinner that onCreate or a
        // pull gesture started.
        App.Companion.getApi().getCities(new BaseRequest()).enqueue(new Callback<CitiesResponse>() {

            @Override
            public void onFailure(Call<CitiesResponse> c, Throwable e) {
                e.printStackTrace();
                refreshLayout.setRefreshing(false);
                // The failure message is shown to the user, and the adapter keeps its previous
                // items.
                Dialogs.showMessage(RestaurantActivity.this, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<CitiesResponse> c, Response<CitiesResponse> response) {
                Log.d("OTF_", "Список ресторанов получен");
                refreshLayout.setRefreshing(false);
                // Only a response accepted by validateResponse is used, and a null city list is
                // ignored.
                if (AppUtils.validateResponse(RestaurantActivity.this, response, true)) {
                    if (response.body().getCities() != null) {

                        int cityId = Prefs.getCityId(RestaurantActivity.this);

                        // -1 means no city is stored. With a city id only that city's apps are
                        // shown; if no city matches, the adapter keeps its current items.
                        if (cityId != -1) {
                           for (City city : response.body().getCities()) {
                               if (city.getCityId() == cityId) {
                                   restaurantAdapter.setItems(city.getCityApps());
                                   break;
                               }
                           }
                        } else {
                            // Merges the apps of every city in server order; for cities A with
                            // apps 1 and 2 and B with app 3, the list becomes 1, 2, 3.
                            List<CityApp> restaurants = new ArrayList<>();

                            for (City city : response.body().getCities()) {
                                restaurants.addAll(city.getCityApps());
                            }

                            restaurantAdapter.setItems(restaurants);
                        }
                    }
                }
            }

        });
    }

    /****************************************************************************************************
     * Применяет цвета текущей темы.
     ****************************************************************************************************/
    private void applyTheme() {

        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));

        // The light-status-bar flag turns the status bar icons dark on a light primary color, and
        // only exists from API 23.
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        appBar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        rootLayout.setBackgroundColor(ThemeColors.getBackgroundColor(this));
        searchField.setHintTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        // Tints the search field's background with the screen background color so it blends into
        // the page.
        searchField.getBackground().setColorFilter(ThemeColors.getBackgroundColor(this), PorterDuff.Mode.SRC_ATOP);
        searchIcon.setColorFilter(ThemeColors.getBackgroundTextSecondaryColor(this));
    }

    /****************************************************************************************************
     * Отображает на экране актуальный заголовок.
     ****************************************************************************************************/
    private void setToolbarTitle() {
        toolbar.setTitle(LocalizedTexts.getRestaurantTitle(this));
    }

    /****************************************************************************************************
     * Обрабатывает выбор ресторана.
     ****************************************************************************************************/
    public void onRestaurantSelected(CityApp restaurant) {
        // The basket belongs to the previous restaurant, so it is emptied before switching.
        App.Companion.getBasket().clear();
        Prefs.setAppId(restaurant.getAppId(), this);
        Prefs.setProjectName(restaurant.getProjectName(), this);
        Intent intent = new Intent(this, SplashActivity.class);
        // The app restarts from the splash screen in a new task with the old activities cleared.
        // The "showRestaurants" extra set to false asks the splash screen not to come back to this
        // list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("showRestaurants", false);
        startActivity(intent);
    }

    /****************************************************************************************************
     * Инициализация компонентов активности.
     ****************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.appBarLayout);
        searchField = findViewById(R.id.editSearch);
        restaurantList = findViewById(R.id.rvCities);
        searchIcon = findViewById(R.id.ivSearch);
        rootLayout = findViewById(R.id.layout);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);

        applyTheme();
        setToolbarTitle();

        refreshLayout.setOnRefreshListener(this);
        // The spinner uses the theme's accent color.
        refreshLayout.setColorSchemeColors(ThemeColors.getAccentColor(this));

        // Создает список ресторанов
        List<CityApp> items;

        // Если рестораны не получены с предыдущей активности,
        // запрашивает список ресторанов с сервера,
        // иначе восстанавливает список ресторанов из JSON
        String restaurantsJson = getIntent().getStringExtra("restaurants");

        restaurantList.setLayoutManager(new LinearLayoutManager(this));

        // No list from the caller means starting with an empty list, showing the spinner and
        // fetching. restaurantAdapter is created only below, so the response must not be handled before
        // it exists.
        if (restaurantsJson == null) {
            items = new ArrayList<>();
            refreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            // Restores the list passed by the previous screen as a list of CityApp, with no
            // request to the server.
            items = new Gson().fromJson(restaurantsJson, new TypeToken<List<CityApp>>() {}.getType());
        }

        // Создает адаптер списка ресторанов с разным стилем
        // в зависимости от того, содержат ли рестораны изображения
        RestaurantAdapter.MenuStyle style;

        // The card style is chosen only when the first item has a non-empty image. In the fetch
        // path items starts empty, so the style is always SIMPLE there even if the server sends
        // images.
        if (items.size() > 0 && items.get(0).getImage() != null && !items.get(0).getImage().isEmpty()) {
            style = RestaurantAdapter.MenuStyle.CARD;
        } else {
            style = RestaurantAdapter.MenuStyle.SIMPLE;
        }

        // Picks are routed back to onRestaurantSelected.
        restaurantAdapter = new RestaurantAdapter(items, this::onRestaurantSelected, style);
        restaurantList.setAdapter(restaurantAdapter);

        // Добавляет слушатель текстового поля для фильтрации списка ресторанов
        searchField.addTextChangedListener(new TextWatcher() {
                                               @Override
                                               public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                               @Override
                                               public void onTextChanged(CharSequence s, int start, int before, int count) {}

                                               @Override
                                               public void afterTextChanged(Editable s) {
                                                   // Filters the adapter after every edit, so clearing
                                                   // the search text restores whatever the adapter's
                                                   // filter shows for empty input.
                                                   restaurantAdapter.getFilter().filter(s);
                                               }
                                           }
        );
    }

    /****************************************************************************************************
     * Обновляет список ресторанов.
     ****************************************************************************************************/
    @Override
    public void onRefresh() {
        // A pull gesture and the initial load in onCreate both reload through the same request.
        loadRestaurants();
    }
}
