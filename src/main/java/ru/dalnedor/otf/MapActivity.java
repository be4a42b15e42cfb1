/*
 * Shows the shop's pickup points on a Google map, lets the user choose one and returns that choice
 * to the caller. onCreate creates the location client and asks for the map asynchronously.
 * onMapReady then wires marker clicks, handles the location permission (asking with request code 1
 * if needed) and starts loading the markers. The camera is centred on the user's last known
 * location, or on the first pickup point when there is no location or no permission. A marker tap
 * opens PickupPointSheet for that point's id, and onPointSelected stores the point in the basket,
 * sets the result and closes the activity.
 */
package ru.dalnedor.otf;

import com.google.android.gms.maps.CameraUpdateFactory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.tasks.Task;

import app.model.PickupPoint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.basket.PickupPointSheet;

import app.prefs.ThemeColors;

import ru.dalnedor.sushistop.R;

import app.basket2.AppUtils;
import app.basket2.CatalogRepository;

import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback, PickupPointSheet.PickupListener {

    /**
     * Null until onMapReady assigns it; the other methods that use it are reached only from
     * onMapReady or from callbacks it starts.
     */
    private GoogleMap map;
    private FusedLocationProviderClient locationClient;

    /**
     * Both callers reach this only after ACCESS_FINE_LOCATION is granted, which is why the lint
     * check is suppressed; enabling my-location shows the user's dot and the location button.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        map.setMyLocationEnabled(true);
        try {
            // Passing the activity scopes the listener to it, so the listener is removed when the
            // activity stops and cannot fire into a stopped screen.
            locationClient.getLastLocation().addOnCompleteListener(this, this::onLocationResult);
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.e("OTF_GoogleMaps", e.getMessage());
        }
    }

    /**
     * Raw Task, so the result must be cast to Location below.
     */
    private void onLocationResult(Task task) {
        // getLastLocation can succeed with a null result when the device has no cached fix; that
        // case takes the same fallback as a failure.
        if (task.isSuccessful() && task.getResult() != null) {
            Location location = (Location) task.getResult();
            LatLng userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Zoom 11.7 is the same level used for the pickup-point fallback, so both starting
            // views frame about the same area.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 11.7F));
        } else {
            Log.e("OTF_GoogleMaps", "Ошибка получения местоположения: %s", task.getException());
            showFirstPickupPoint();
            // Without a location the my-location button would lead nowhere, so it is hidden while
            // the map's location layer stays on.
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Uses the first entry of CatalogRepository.getPickupPoints(). Does nothing when the list is empty,
     * that entry is null, or it lacks either coordinate string.
     */
    private void showFirstPickupPoint() {
        // An empty list yields null here, which the check below turns into a silent return and
        // leaves the camera where it is.
        PickupPoint firstPickupPoint = CatalogRepository.getPickupPoints().isEmpty() ? null : CatalogRepository.getPickupPoints().get(0);
        if (firstPickupPoint == null || firstPickupPoint.getLatitude() == null || firstPickupPoint.getLatitude().isEmpty()
                || firstPickupPoint.getLongitude() == null || firstPickupPoint.getLongitude().isEmpty()) {
            return;
        }
        // Coordinates are parsed as float and then widened to double; a non-numeric string throws
        // NumberFormatException.
        LatLng firstPointLatLng = new LatLng(Float.parseFloat(firstPickupPoint.getLatitude()), Float.parseFloat(firstPickupPoint.getLongitude()));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(firstPointLatLng, 11.7F));
    }

    /**
     * Sets the status bar to the theme's primary color; on API 23+ a light primary switches to
     * dark status icons so they stay readable.
     */
    private void applyTheme() {
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // The marker icon is loaded once and then used for every pickup point
    private void loadMarkers() {
        // Markers are created only in onResourceReady, once the bitmap arrives. Until then, or if it never
        // arrives, no pickup point appears on the map.
        Glide.with(this)
                .asBitmap()
                .load(AppUtils.getMarkerUrl(this))
                .apply(new RequestOptions().override(600, 200))
                .transform(new RoundedCorners(50))
                .into(new CustomTarget<Bitmap>() {

                    // A failed load only leaves the map without markers; nothing is shown to the
                    // user.
                    @Override
                    public void onLoadFailed(Drawable placeholder) {

                    }

                    // Markers already added keep their own copy of the icon, so nothing needs
                    // releasing here.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // One descriptor is built and shared by all markers instead of one per
                        // point.
                        BitmapDescriptor markerImage = BitmapDescriptorFactory.fromBitmap(resource);
                        for (PickupPoint point : CatalogRepository.getPickupPoints()) {
                            LatLng latLng = new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()));
                            // The tag is the point id, which onMarkerClick reads back as an
                            // Integer to open the sheet.
                            map.addMarker(new MarkerOptions().position(latLng).title(point.getName()).icon(markerImage))
                                    .setTag(point.getId());
                        }
                    }
                });
    }

    /**
     * marker.getTag() must hold an Integer id, or the cast throws ClassCastException.
     */
    public boolean onMarkerClick(Marker marker) {
        PickupPointSheet sheet = PickupPointSheet.newInstance((Integer) marker.getTag());
        sheet.setListener(this);
        sheet.show(getSupportFragmentManager(), "pickupPoint");
        // Returning false keeps the map's default tap behaviour, which also centres on the marker
        // and shows its title.
        return false;
    }

    @Override
    public void onPointSelected(PickupPoint pickupPoint) {
        App.context.getBasket().setSelectedPoint(pickupPoint);
        // The point id becomes the result code; the caller reads the chosen point from the
        // basket.
        setResult(pickupPoint.getId());
        // The caller gets the point id as the result code set just above.
        MapActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_map);
        applyTheme();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Must be set before onMapReady runs, because onMapReady can call requestLocation, which uses
        // locationClient.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // The map calls onMapReady on the main thread once it is ready.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 is the request code used in onMapReady. A denial, another code, or an empty result from a
        // cancelled dialog all fall back to the first pickup point.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            showFirstPickupPoint();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        // Marker taps go to onMarkerClick.
        map.setOnMarkerClickListener(this::onMarkerClick);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            // The answer arrives in onRequestPermissionsResult, which matches this request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        // Markers load whatever the permission outcome, and may arrive while the permission dialog
        // is still open.
        loadMarkers();
    }

}
