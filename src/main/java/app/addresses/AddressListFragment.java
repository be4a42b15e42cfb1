/*
 * Lists saved delivery addresses from preferences and lets the user add one or pay. Adding
 * replaces this fragment with AddressCheckFragment in the same container. Tapping any address asks
 * PhoneViewModel for a payment URL. The fragment observes that URL to show progress, report an
 * error, or open the page in WebViewActivity and close the current activity.
 */
package app.addresses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapters.AddressAdapter;
import app.address.AddressCheckFragment;
import base.BaseActivity;
import app.basket2.Dialogs;
import app.di.ToolbarHelper;
import app.prefs.Prefs;
import app.prefs.ThemeColors;
import app.state.Resource;
import kotlin.jvm.JvmClassMappingKt;
import app.startup.DefaultAppStarter;
import app.viewmodel.ViewModelCreator;
import org.koin.androidx.viewmodel.ViewModelOwner;
import phone.PhoneViewModel;
import ru.dalnedor.otf.WebViewActivity;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.sushistop.R;

/**
 * First step of the subscription: the saved delivery addresses. A new one goes through the zone
 * check of AddressCheckFragment; tapping one asks for the payment page and opens it.
 */
public class AddressListFragment extends Fragment {

    /**
     * Set in onViewCreated and used by onPaymentUrl, so results are only handled while the view
     * exists.
     */
    private ProgressBar progressBar;

    /**
     * Passing the layout to Fragment's constructor lets the base class inflate it, so there is no
     * onCreateView here.
     */
    public AddressListFragment() {
        super(R.layout.fragment_subscription_addresses);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ToolbarHelper.setup((BaseActivity) requireActivity(), getString(R.string.subscription_title), getString(R.string.subscription_addresses_subtitle));
        view.setBackgroundColor(ThemeColors.getBackgroundColor(requireContext()));

        // The view model is scoped to this fragment, so the payment request and its result live as
        // long as the fragment.
        PhoneViewModel viewModel = ViewModelCreator.create(DefaultAppStarter.instance.get(), null, null, () -> ViewModelOwner.Companion.from(this), JvmClassMappingKt.getKotlinClass(PhoneViewModel.class), null);
        progressBar = view.findViewById(R.id.progress_bar);

        // Read once per view creation. Changes saved while this view is shown do not appear until
        // it is created again.
        List<Address> addresses = Prefs.getAddressList(requireContext());
        RecyclerView addressesView = view.findViewById(R.id.rvAddresses);
        addressesView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The tapped address is ignored. Every row starts the same payment URL request.
        addressesView.setAdapter(new AddressAdapter(addresses, address -> viewModel.requestPaymentUrl()));

        TextView addAddress = view.findViewById(R.id.tvAddAddress);
        addAddress.setTextColor(ThemeColors.getAccentColor(requireContext()));
        // The replace is not added to the back stack, so Back does not return to this list from
        // the check screen.
        addAddress.setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                .replace(R.id.container, new AddressCheckFragment())
                .commit());

        // Tied to the view's lifecycle, so results stop arriving once the view is destroyed.
        viewModel.getPaymentUrl().observe(getViewLifecycleOwner(), this::onPaymentUrl);
    }

    private void onPaymentUrl(Resource<String> res) {
        // The bar is visible only while Loading. Success, Error or any other value hides it.
        progressBar.setVisibility(res instanceof Resource.Loading ? View.VISIBLE : View.GONE);
        if (res instanceof Resource.Success) {
            // WebViewActivity gets the page title under "name" and the URL under "link".
            Intent intent = new Intent(requireContext(), WebViewActivity.class);
            intent.putExtra("name", getString(R.string.subscription_payment));
            intent.putExtra("link", ((Resource.Success<String>) res).getData());
            startActivity(intent);
            // Finishing the activity means leaving the payment page does not come back to this
            // list.
            requireActivity().finish();
        } else if (res instanceof Resource.Error) {
            Dialogs.showInfo(requireContext(), ((Resource.Error<String>) res).getMessage());
        }
    }
}
