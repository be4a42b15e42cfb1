/*
 * Bottom sheet for picking a delivery region (type 0) or a pickup point (any other type).
 * onCreateDialog caches and colors the views, reads the type, sets an automatic peek height and a
 * minimum content height, prepares a JavaScript-enabled WebView, then bindContent fills titles,
 * the list adapter and, when a link exists, the map. A sheet state callback swaps height between
 * the toolbar and the sheet's own header, and onStart forces the collapsed state. Tapping an item
 * schedules, 600 ms later, a call that writes the choice into the basket, tells the optional
 * RegionListener and dismisses.
 */
package app.basket;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.dalnedor.otf.App;
import ru.dalnedor.otf.WebViewActivity;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.sushistop.R;

import app.basket2.CatalogRepository;
import app.model.PickupPoint;
import app.adapters.PickupPointAdapter;
import app.adapters.RegionAdapter;
import app.prefs.AppParams;
import app.prefs.LocalizedTexts;
import app.prefs.ThemeColors;

/**
 * Bottom sheet listing either delivery regions (type 0) or pickup points (any other type), with an
 * optional map page. The chosen item is written into App.Companion.getBasket().
 */
public class RegionSheet extends BottomSheetDialogFragment {

    private AppBarLayout appBar;
    /**
     * Shows the map page inside the sheet; its progress bar is hidden once a page finishes
     * loading.
     */
    private WebView mapView;
    private RecyclerView regionsList;
    private ProgressBar progressBar;
    private LinearLayout sheetHeader;
    private FrameLayout mapContainer;
    private TextView titleToolbar;
    private TextView titleSheet;
    private TextView openMapView;
    private ImageButton closeButton;
    private View divider;
    private LinearLayout bottomLayout;

    /**
     * Obtained from the content view's parent in onCreateDialog; onStart relies on it being set
     * there.
     */
    private BottomSheetBehavior behavior;

    private RegionListener listener;

    /**
     * 0 selects delivery regions, any other value pickup points; read in bindContent and
     * onOpenMapClick.
     */
    private int type;

    public static RegionSheet newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);

        RegionSheet fragment = new RegionSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads actionBarSize from the current theme; if the theme lacks it, getDimension returns the
     * fallback 0.
     */
    private int getActionBarHeight() {
        final TypedArray styledAttributes = requireContext().getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.actionBarSize });
        return (int) styledAttributes.getDimension(0, 0);
    }

    /**
     * Writing the params back through setLayoutParams is what requests a new layout; changing
     * height alone would not redraw.
     */
    private void setViewHeight(View view, int value){
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.height = value;

        view.setLayoutParams(params);
    }

    /**
     * Squeezes the view to zero height while leaving its visibility as it is.
     */
    private void collapseView(View view){
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.height = 0;

        view.setLayoutParams(params);
    }

    private void applyColors(){
        appBar.setBackgroundColor(ThemeColors.getPrimaryColor(requireContext()));
        titleToolbar.setTextColor(ThemeColors.getPrimaryTextColor(requireContext()));

        titleSheet.setTextColor(ThemeColors.getBackgroundTextColor(requireContext()));

        openMapView.setTextColor(ThemeColors.getAccentColor(requireContext()));

        closeButton.setColorFilter(ThemeColors.getPrimaryTextColor(requireContext()));

        divider.setBackgroundColor(ThemeColors.getSeparatorColor());

        progressBar.getIndeterminateDrawable()
                .setColorFilter(ThemeColors.getAccentColor(requireContext()),
                        PorterDuff.Mode.MULTIPLY);

        // mutate() keeps the tint off other views that share this background drawable.
        sheetHeader.getBackground().mutate().setTint(ThemeColors.getBackgroundContrastColor(requireContext()));

        bottomLayout.setBackgroundColor(ThemeColors.getBackgroundContrastColor(requireContext()));

        mapView.setBackgroundColor(ThemeColors.getBackgroundContrastColor(requireContext()));
    }

    /**
     * Receives the display name of the chosen region or pickup point.
     */
    interface RegionListener{
        void onRegionChosen(String title);
    }

    /**
     * Optional; select methods check for null before calling it.
     */
    public void setListener(RegionListener listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View view = View.inflate(requireContext(), R.layout.fragment_region, null);
        dialog.setContentView(view);

        appBar = view.findViewById(R.id.appBarLayout);
        mapView = view.findViewById(R.id.webViewMap);
        regionsList = view.findViewById(R.id.rvRegions);
        sheetHeader = view.findViewById(R.id.layoutSheetHeader);
        titleToolbar = view.findViewById(R.id.tvTitleToolbar);
        titleSheet = view.findViewById(R.id.tvTitleSheet);
        openMapView = view.findViewById(R.id.tvOpenMap);
        closeButton = view.findViewById(R.id.btnClose);
        progressBar = view.findViewById(R.id.progressBar);
        mapContainer = view.findViewById(R.id.layoutMap);
        divider = view.findViewById(R.id.viewDivider);

        LinearLayout layout = view.findViewById(R.id.layout);

        bottomLayout = view.findViewById(R.id.layoutBottom);

        applyColors();

        if(getArguments() != null){
            // A missing key, or a missing getArguments(), leaves type at 0, which means delivery regions.
            type = getArguments().getInt("type", 0);
        }

        // The parent is the bottom-sheet container created by setContentView, which carries the
        // behavior.
        behavior = BottomSheetBehavior.from((View) view.getParent());

        behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);

        // Uses the full display height, e.g. 2000 px minus a 112 px action bar gives a 1888 px
        // minimum, so the expanded content fills the screen below the toolbar.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;

        bottomLayout.setMinimumHeight(height - getActionBarHeight());

        // The map page is loaded with JavaScript on; without it a scripted map would not render.
        mapView.getSettings().setJavaScriptEnabled(true);

        mapView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }
        });

        // Runs after applyColors and the WebView setup, since it may start loading the map URL.
        bindContent();

        // The sheet opens collapsed, where only the sheet header is meant to show, so the toolbar
        // starts at zero height.
        collapseView(appBar);

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {}

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Expanded sheet shows the toolbar, collapsed sheet shows its own header
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    // Expanded: toolbar gets action-bar height and the header shrinks to 0;
                    // collapsed reverses the two.
                    setViewHeight(appBar, getActionBarHeight());

                    collapseView(sheetHeader);
                }

                if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    collapseView(appBar);

                    setViewHeight(sheetHeader, getActionBarHeight());
                }

                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(v -> onCloseClick(v));

        openMapView.setOnClickListener((v) -> onOpenMapClick(v));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Forcing STATE_COLLAPSED here triggers the callback branch that restores the sheet
        // header's height.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onOpenMapClick(View view) {
        Intent intent = new Intent(requireContext(), WebViewActivity.class);
        intent.putExtra("name", "Карта");
        // The same type test as bindContent, so the full-screen map matches the embedded one.
        intent.putExtra("link", type == 0 ? AppParams.getUrlZonesDelivery(requireContext()) : AppParams.getUrlPickupPoints(requireContext()));

        startActivity(intent);
    }

    /**
     * The chosen region is applied 600 ms after the tap; new Handler() posts to the looper of the
     * calling thread, here the main thread handling the click.
     */
    private void postSelectRegion(Region region){
        Handler handler = new Handler();

        handler.postDelayed(
            () -> selectRegion(region),
                600);
    }

    /**
     * The basket is updated before the listener runs, so the listener already sees the new region.
     */
    private void selectRegion(Region region){

        App.Companion.getBasket().setRegion(region);

        if (null != listener)
            listener.onRegionChosen(region.getName());

        dismiss();
    }

    private void postSelectPickupPoint(PickupPoint pickupPoint){
        Handler handler = new Handler();

        handler.postDelayed(
                () -> selectPickupPoint(pickupPoint),
                600);
    }

    /**
     * Same order as selectRegion: basket first, then listener with the point's name, then dismiss.
     */
    private void selectPickupPoint(PickupPoint pickupPoint){

        App.Companion.getBasket().setSelectedPoint(pickupPoint);

        if (null != listener)
            listener.onRegionChosen(pickupPoint.getName());

        dismiss();
    }

    /**
     * Chooses adapter, titles and map link by type; the current selection's id, or -1 when nothing
     * is chosen yet, is passed to the adapter.
     */
    private void bindContent(){
        String link;

        if(type == 0) {
            titleToolbar.setText("Доставка");
            titleSheet.setText("Доставка");

            link = AppParams.getUrlZonesDelivery(requireContext());

            Region currentRegion = App.Companion.getBasket().getRegion();

            int currentRegionId = currentRegion != null ? currentRegion.getId() : -1;

            RegionAdapter adapter = new RegionAdapter(CatalogRepository.getRegions(), currentRegionId,
                    (region) -> postSelectRegion(region));

            regionsList.setAdapter(adapter);

        } else {
            String pickupTitle = LocalizedTexts.getPickupTitle(requireContext());

            titleToolbar.setText(pickupTitle);
            titleSheet.setText(pickupTitle);

            link = AppParams.getUrlPickupPoints(requireContext());

            PickupPoint currentPoint = App.Companion.getBasket().getSelectedPoint();

            int currentPointId = currentPoint != null ? currentPoint.getId() : -1;

            PickupPointAdapter adapter = new PickupPointAdapter(CatalogRepository.getPickupPoints(), currentPointId,
                    (pickupPoint) -> postSelectPickupPoint(pickupPoint));

            regionsList.setAdapter(adapter);
        }

        // Map views are made visible only for a non-empty link; otherwise they keep the visibility
        // set in the layout and no page is loaded.
        if(link != null && !link.isEmpty()){
            mapContainer.setVisibility(View.VISIBLE);
            openMapView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            mapView.loadUrl(link);
        }
    }

}
