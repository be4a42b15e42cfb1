/*
 * Holds the payment page request as LiveData. requestPaymentUrl publishes Loading, asks the
 * requester with the stored phone, and then publishes Success with the page address or Error with
 * the server's description.
 */
package phone;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.client.PhoneRequester;
import app.prefs.Prefs;
import app.state.Resource;
import kotlin.Unit;

/**
 * Asks the server for the subscription payment page of the signed-in phone.
 */
public final class PhoneViewModel extends AndroidViewModel {

    private final PhoneRequester requester;
    /**
     * Stays empty until the first request, so observers see nothing before then.
     */
    private final MutableLiveData<Resource<String>> paymentUrl = new MutableLiveData<>();

    public PhoneViewModel(Application application, PhoneRequester requester) {
        super(application);
        this.requester = requester;
    }

    public LiveData<Resource<String>> getPaymentUrl() {
        return paymentUrl;
    }

    public void requestPaymentUrl() {
        // Loading is set before the call, so the screen can show progress until the callback
        // replaces it.
        paymentUrl.setValue(new Resource.Loading<>());
        requester.requestPhoneCode(Prefs.getPhone(getApplication()), response -> {
            // A success flag with no page address is still treated as an error.
            if (response.isSuccess() && response.getPaymentUrl() != null) {
                paymentUrl.setValue(new Resource.Success<>(response.getPaymentUrl()));
            } else {
                paymentUrl.setValue(new Resource.Error<>(response.getErrDescription()));
            }
            // The callback is a Kotlin function returning Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }
}
