/*
 * Builds the about tab from prefs and the catalog. It paints the toolbar, background and texts in
 * the theme colors, shows the stored city name, and adds one text row per pickup point to a
 * vertical container.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.basket2.CatalogRepository;
import app.model.PickupPoint;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import ru.dalnedor.sushistop.R;

/**
 * The "about" tab: the app name, the chosen city and the restaurant's points with their phones.
 */
public class AboutFragment extends Fragment {

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        TextView cityText = rootView.findViewById(R.id.tvCity);
        LinearLayout pointsLayout = rootView.findViewById(R.id.layoutPoints);

        // Colors come from ThemeColors at runtime, so they follow the theme in use rather than
        // fixed layout values.
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(requireContext()));
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(requireContext()));
        rootView.setBackgroundColor(ThemeColors.getBackgroundColor(requireContext()));
        cityText.setTextColor(ThemeColors.getBackgroundTextColor(requireContext()));

        String city = Prefs.getSelectedCityName(requireContext());
        // Hides the city row when no city is stored, whether the name is null or empty, so no
        // blank gap is left.
        if (city != null && !city.isEmpty())
            cityText.setText(city);
        else
            cityText.setVisibility(View.GONE);

        for (PickupPoint point : CatalogRepository.getPickupPoints()) {
            // Inflated with attachToRoot false so the parent's layout params apply, then added by
            // hand below.
            TextView pointText = (TextView) inflater.inflate(R.layout.item_about_point, pointsLayout, false);
            pointText.setTextColor(ThemeColors.getBackgroundTextColor(requireContext()));
            // The phone goes on a second line only when it is non-empty; a point without one shows
            // just its name.
            pointText.setText(point.getPhone() == null || point.getPhone().isEmpty()
                    ? point.getName() : point.getName() + "\n" + point.getPhone());
            pointsLayout.addView(pointText);
        }

        return rootView;
    }
}
