/*
 * Builds the profile tab from stored user data and app settings. onCreateView finds the views,
 * colors them, binds them and wires the balance and subscription clicks, and onResume binds again
 * so returning to the tab picks up changed Prefs. bindProfile fills the header and rebuilds the
 * menu list with a MenuAdapter that reports taps back through onItemSelected. The orders entry is
 * launched through ordersLauncher, whose result switches MainActivity's tab. The notifications
 * entry rebinds and clears MainActivity's profile badge.
 */
package app.basket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.AddressListActivity;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.BonusesActivity;
import ru.dalnedor.otf.CityActivity;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.NotificationListActivity;
import ru.dalnedor.otf.OrdersActivity;
import ru.dalnedor.otf.ProfileEditActivity;
import ru.dalnedor.otf.SubscriptionStatusActivity;
import ru.dalnedor.sushistop.R;

import entity.NotificationEntity;
import app.adapters.MenuAdapter;
import app.prefs.AppParams;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;
import repository.NotificationRepository;
import app.di.ServiceLocator;
import app.listeners.ItemSelectedListener;

/**
 * Profile screen: the user header, the bonus and subscription lines, and a menu whose item ids
 * (0–4) are handled in onItemSelected().
 */
public class ProfileFragment extends Fragment implements ItemSelectedListener<Integer> {

    /**
     * registerForActivityResult has to be called before the fragment is created, which is why it
     * is assigned in the constructor rather than in onCreateView.
     */
    private final ActivityResultLauncher<Intent> ordersLauncher;

    /**
     * Resolved once through ServiceLocator in the constructor and read by hasPendingItems on every
     * bind.
     */
    private final NotificationRepository notificationRepository;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView nameView;
    private TextView phoneView;
    private TextView balanceView;
    private TextView subscriptionView;
    private RecyclerView menuList;

    public ProfileFragment() {
        ordersLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onOrdersResult(result));

        notificationRepository = ServiceLocator.get(NotificationRepository.class);
    }

    /**
     * Runs from both onCreateView and onResume. Views with no value to show (empty phone, bonuses
     * or subscription disabled, zero days) are not cleared, so they keep the text they already
     * had.
     */
    private void bindProfile() {
        String userName = Prefs.getUserName(requireContext());

        if(null != userName && !userName.isEmpty()){
            nameView.setText(userName);
        } else {
            nameView.setText("Профиль");
        }

        String userPhone = Prefs.getUserPhone(requireContext());

        if(null != userPhone && !userPhone.isEmpty())
            phoneView.setText(LocalizedTexts.formatPhone(userPhone));

        if(AppParams.isBonusEnabled(requireContext())){
            String balanceValue = Prefs.getBalance(requireContext());
            balanceView.setText(balanceValue);
        }

        if (AppParams.isSubscriptionEnabled(requireContext())){
            int subscriptionDays = Prefs.getSubscriptionDays(requireContext());

            if(subscriptionDays > 0)
                subscriptionView.setText(subscriptionDays + " дней абонемента");
        }

        // Each entry carries a fixed id, not its position; with delivery type 2 the list reads ids
        // 0, 2, 3, 4, and onItemSelected still switches on those ids.
        List<Pair<Integer, String>> menuItems = new ArrayList<>();

        menuItems.add(new Pair<>(0, getString(R.string.orders)));

        if(AppParams.getDeliveryType(requireContext()) != 2)
            menuItems.add(new Pair<>(1, "Мои адреса"));

        menuItems.add(new Pair<>(2, "Настройки профиля"));

        // -1 from getSelectedCityId is treated as no city chosen, and then the city entry is left
        // out.
        if(Prefs.getSelectedCityId(requireContext()) != -1)
            menuItems.add(new Pair<>(3, "Город: " + Prefs.getSelectedCityName(requireContext())));

        menuItems.add(new Pair<>(4, "Уведомления"));

        menuList.setLayoutManager(new LinearLayoutManager(requireContext()));

        // A new adapter is built on every bind, passing this fragment as the selection listener
        // and whether any notification is unread.
        menuList.setAdapter(new MenuAdapter(menuItems, this, hasPendingItems()));
    }

    /**
     * True as soon as one notification of the current user is unread; the loop still visits every
     * entry, and an empty list gives false.
     */
    private boolean hasPendingItems(){
        boolean result = false;

        List<NotificationEntity> notifications = notificationRepository.getNotifications(App.Companion.getUserId());

        for (NotificationEntity notify : notifications) {
            if(!notify.isRead())
                result = true;
        }

        return result;
    }

    // Result codes returned by the orders screen
    private void onOrdersResult(ActivityResult result) {
        // 935 selects the catalog tab and 648 the basket tab; any other code, including a cancel,
        // changes nothing; both casts assume the host activity is MainActivity.
        if (result.getResultCode() == 935)
            ((MainActivity)getActivity()).selectCatalogTab();
        else if (result.getResultCode() == 648)
            ((MainActivity)getActivity()).selectBasketTab();
    }
    
    private void onBalanceClick(View view){
        Intent intent = new Intent(requireContext(), BonusesActivity.class);
        
        startActivity(intent);
    }

    private void onSubscriptionClick(View view){
        Intent intent = new Intent(requireContext(), SubscriptionStatusActivity.class);

        startActivity(intent);
    }

    /**
     * Called after opening notifications so MainActivity drops its profile badge.
     */
    private void refreshMainMenu(){
        // Does nothing while getActivity() returns null.
        if(null != getActivity()) {
            MainActivity mainActivity = (MainActivity)getActivity();

            mainActivity.removeProfileBadge();
        }
    }

    /**
     * Every header view uses the primary color pair, while the menu list takes the background
     * color.
     */
    private void applyColors(){
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(requireContext()));

        appBarLayout.setBackgroundColor(ThemeColors.getPrimaryColor(requireContext()));

        balanceView.setTextColor(ThemeColors.getPrimaryTextColor(requireContext()));
        subscriptionView.setTextColor(ThemeColors.getPrimaryTextColor(requireContext()));

        nameView.setTextColor(ThemeColors.getPrimaryTextColor(requireContext()));
        phoneView.setTextColor(ThemeColors.getPrimaryTextColor(requireContext()));

        menuList.setBackgroundColor(ThemeColors.getBackgroundColor(requireContext()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        nameView = view.findViewById(R.id.tvName);
        phoneView = view.findViewById(R.id.tvPhone);
        balanceView = view.findViewById(R.id.tvBalance);
        subscriptionView = view.findViewById(R.id.tvSubscriptionStatus);
        menuList = view.findViewById(R.id.rvMenu);

        applyColors();

        // Together with onResume this binds twice on first display, which repeats the notification
        // scan.
        bindProfile();

        balanceView.setOnClickListener(v -> onBalanceClick(v));

        subscriptionView.setOnClickListener(v -> onSubscriptionClick(v));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads Prefs and rebuilds the menu every time onResume() runs.
        bindProfile();
    }

    @Override
    public void onItemSelected(Integer menuID) {
        Intent intent;

        switch (menuID) {
            case 0:
                intent = new Intent(requireContext(), OrdersActivity.class);

                // Started through ordersLauncher rather than startActivity so its result code
                // reaches onOrdersResult.
                ordersLauncher.launch(intent);

                break;
            case 1:
                intent = new Intent(requireContext(), AddressListActivity.class);

                startActivity(intent);

                break;
            case 2:
                intent = new Intent(requireContext(), ProfileEditActivity.class);

                startActivity(intent);

                break;
            case 3:
                intent = new Intent(requireContext(), CityActivity.class);

                startActivity(intent);

                break;
            case 4:
                intent = new Intent(requireContext(), NotificationListActivity.class);

                startActivity(intent);

                // Rebinding right after startActivity recomputes the unread flag for the menu at
                // once, and refreshMainMenu clears MainActivity's badge.
                bindProfile();

                refreshMainMenu();

                break;
        }

    }


}
