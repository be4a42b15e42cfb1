/*
 * Lists cities to choose from, taken from a JSON list in the intent or else loaded from the
 * server, with pull-to-refresh and a search field that filters the adapter. Choosing an enabled
 * city clears the basket, stores the city in prefs and restarts the splash screen as a new task. A
 * disabled city only shows its service message.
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

import app.adapters.CityAdapter;
import app.basket2.AppUtils;
import app.basket2.Dialogs;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.sushistop.R;

public class CityActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout contentLayout;
    private EditText searchInput;
    private RecyclerView cityList;
    private ImageView searchIcon;
    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private CityAdapter cityAdapter;

    /**
     * Used for the first load and for pull-to-refresh; the spinner stops on both success and
     * failure, and the list is replaced only when AppUtils.validateResponse accepts the response.
     */
    private void loadCities() {
        Call<CitiesResponse> call = App.Companion.getApi().getCities(
                new BaseRequest());
        call.enqueue(new Callback<CitiesResponse>() {
            @Override
            public void onFailure(Call<CitiesResponse> call, Throwable t) {
                t.printStackTrace();
                refreshLayout.setRefreshing(false);
                Dialogs.showError(CityActivity.this, t);
            }

            @Override
            public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                Log.d("OTF_", "Список городов получен");
                refreshLayout.setRefreshing(false);
                if ( AppUtils.validateResponse(CityActivity.this, response, true) ) {
                    cityAdapter.setItems(response.body().getCities());
                }
            }
        });
    }

    private void applyTheme() {

        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));

        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        appBar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        contentLayout.setBackgroundColor(ThemeColors.getBackgroundColor(this));
        searchInput.setHintTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        // SRC_ATOP paints the field background in the screen background color, so its default
        // underline blends in.
        searchInput.getBackground().setColorFilter(ThemeColors.getBackgroundColor(this), PorterDuff.Mode.SRC_ATOP);
        searchIcon.setColorFilter(ThemeColors.getBackgroundTextSecondaryColor(this));
    }

    private void setupTitle() {
        toolbar.setTitle(LocalizedTexts.getCityTitle(this));
    }

    /**
     * A disabled city shows its service message, or an empty message when it has none, and changes
     * nothing.
     */
    public void onCitySelected(City city) {

        if (city.isDisabled()) {

            String description = "";

            if (city.getServiceMessage() != null && !city.getServiceMessage().isEmpty()) {
                description = city.getServiceMessage();
            }

            Dialogs.showMessage(this, description);
        } else {
            // The basket and restaurant choice are reset before storing the new city so nothing
            // from the old city carries over.
            App.Companion.getBasket().clear();
            Prefs.setRestaurantId(null, CityActivity.this);
            Prefs.setCityId(city.getCityId(), this);
            Prefs.setCityName(city.getName(), this);
            // The app id is stored only when the city has exactly one app; with none or several it
            // is set to null.
            Prefs.setAppId(city.getCityApps() != null && city.getCityApps().size() == 1 ? city.getCityApps().get(0).getAppId() : null, this);
            Intent splashIntent = new Intent(this, SplashActivity.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // With two or more apps no extra is added; with none or one the splash gets
            // showRestaurants=false. Example: 1 app gives an app id and false, 3 apps give null
            // and no extra.
            if ( city.getCityApps() != null && city.getCityApps().size() >= 2 ) {
                if ( city.getCityApps().size() == 1 ) {
                    splashIntent.putExtra("showRestaurants", false);
                    Prefs.setAppId( city.getCityApps().get(0).getAppId(), CityActivity.this);
                }
            } else {
                splashIntent.putExtra("showRestaurants", false);
            }

            startActivity(splashIntent);
        }
    }

    @Override
    public void onRefresh() {
        // Same load as the first one; the refresh layout calls this on pull.
        loadCities();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.appBarLayout);
        searchInput = findViewById(R.id.editSearch);
        cityList = findViewById(R.id.rvCities);
        searchIcon = findViewById(R.id.ivSearch);
        contentLayout = findViewById(R.id.layout);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);

        applyTheme();
        setupTitle();

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ThemeColors.getAccentColor(this));

        // Optional JSON list of cities; when present no network request is made.
        String cities = getIntent().getStringExtra("cities");

        cityList.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CityAdapter(new ArrayList<City>(), this::onCitySelected);
        cityList.setAdapter(cityAdapter);

        if ( cities == null ) {
            // setRefreshing(true) only shows the spinner and does not call the listener, so the
            // load is started directly.
            refreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The anonymous TypeToken subclass keeps the generic type List<City> for Gson to
            // deserialize into.
            List<City> passedCities = gson.fromJson(cities, new com.google.gson.reflect.TypeToken<List<City>>(){}.getType());
            cityAdapter.setItems(passedCities);
        }

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the adapter with the whole current text.
                cityAdapter.getFilter().filter(s);
            }
        });
    }
}
