/*
 * Backs the address-entry screen. submitAddress sends the typed street and house to the zone-check
 * endpoint and publishes Loading, then Success or Error, through state. The screen's colors and
 * title come from theme preferences and string resources via the application context. streetId is
 * only held here between the screen's calls.
 */
package app.address;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.API;
import app.api.response.CheckAddressResponse;
import app.prefs.ThemeColors;
import app.state.Resource;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ru.dalnedor.otf.core.model.request.CheckAddressRequest;
import ru.dalnedor.sushistop.R;

/**
 * Checks whether a typed delivery address lies inside the delivery zone; AddressCheckFragment
 * observes the result through state.
 */
public final class AddressViewModel extends AndroidViewModel {

    private final API api;
    /**
     * Starts with no value until the first submitAddress. Each call then posts Loading followed by
     * exactly one result.
     */
    private final MutableLiveData<Resource<Boolean>> state = new MutableLiveData<>();

    /**
     * Id of the street picked from the suggestions; null while the street is typed by hand.
     */
    private String streetId;

    public AddressViewModel(Application application, API api) {
        super(application);
        this.api = api;
    }

    public LiveData<Resource<Boolean>> getState() {
        return state;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public String getToolbarTitle() {
        return getApplication().getString(R.string.subscription_title);
    }

    public int getBackgroundColor() {
        return ThemeColors.getBackgroundColor(getApplication());
    }

    public int getTextColor() {
        return ThemeColors.getBackgroundTextColor(getApplication());
    }

    /**
     * Success carries true when the address is in the zone and false when it is outside; an
     * answer without the flag is an error.
     */
    public void submitAddress(String street, String home) {
        // Loading is posted before the request is queued, so observers show progress before any
        // answer can arrive.
        state.setValue(new Resource.Loading<>());
        api.checkAddress(new CheckAddressRequest(street, home)).enqueue(new Callback<CheckAddressResponse>() {
            @Override
            public void onResponse(Call<CheckAddressResponse> call, Response<CheckAddressResponse> response) {
                // Retrofit gives a null body for non-2xx responses, so this branch covers HTTP
                // errors and shows the HTTP status message.
                CheckAddressResponse body = response.body();
                if (body == null) {
                    state.setValue(new Resource.Error<>(response.message()));
                } else if (!body.isSuccess() || body.getAddressInZone() == null) {
                    state.setValue(new Resource.Error<>(body.getErrDescription()));
                } else {
                    state.setValue(new Resource.Success<>(body.getAddressInZone()));
                }
            }

            @Override
            public void onFailure(Call<CheckAddressResponse> call, Throwable t) {
                // Network failures and parse failures arrive here with no response at all.
                state.setValue(new Resource.Error<>(t.getLocalizedMessage()));
            }
        });
    }
}
