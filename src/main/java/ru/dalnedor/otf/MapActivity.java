package ru.dalnedor.otf;

import a4.b_2;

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

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import i4.i_2;

import app.model.PickupPoint;

import n1.y_2;

import app.basket.PickupPointSheet;

import app.prefs.ThemeColors;

import ru.dalnedor.sushistop.R;

import app.basket2.AppUtils;
import app.basket2.CatalogRepository;

import w1.f_2;

import z3.a_2;

public class MapActivity extends androidx.fragment.app.e_2 implements a4.d_2, PickupPointSheet.PickupListener {

    private a4.c_2 map;
    private a_2 locationClient;

    /**
     * Call only once ACCESS_FINE_LOCATION is granted. A SecurityException is logged and swallowed,
     * so the map stays usable with its pickup markers.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        map.d(true);
        try {
            locationClient.v().b(this, this::onLocationResult);
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.e("OTF_GoogleMaps", e.getMessage());
        }
    }

    /**
     * A successful task with a non-null Location goes to the map at level 11.7, the same level as
     * the fallback. A failure or a null result falls back to the first pickup point.
     */
    private void onLocationResult(i_2 task) {
        if (task.q() && task.m() != null) {
            Location findme = (Location) task.m();
            LatLng userLatLng = new LatLng(findme.getLatitude(), findme.getLongitude());
            map.c(b_2.a(userLatLng, 11.7F));
        } else {
            Log.e("OTF_GoogleMaps", "Ошибка получения местоположения: %s", task.l());
            showFirstPickupPoint();
            map.b().a(false);
        }
    }

    /**
     * Uses the first entry of CatalogRepository.getOrders(). Does nothing when that entry is null
     * or lacks either coordinate string.
     */
    private void showFirstPickupPoint() {
        PickupPoint firstPickupPoint = CatalogRepository.getOrders().get(0);
        if (firstPickupPoint == null || firstPickupPoint.getLatitude() == null || firstPickupPoint.getLatitude().isEmpty()
                || firstPickupPoint.getLongitude() == null || firstPickupPoint.getLongitude().isEmpty()) {
            return;
        }
        // Coordinates are stored as text, and non-numeric text throws NumberFormatException here.
        LatLng firstPointLatLng = new LatLng(Float.parseFloat(firstPickupPoint.getLatitude()), Float.parseFloat(firstPickupPoint.getLongitude()));
        map.c(b_2.a(firstPointLatLng, 11.7F));
    }

    private void applyTheme() {
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        if (!AppUtils.isLightColor(ThemeColors.getPrimaryColor(this))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // The marker icon is loaded once and then used for every pickup point
    private void loadMarkers() {
        // Markers are created only in d, once the bitmap arrives. Until then, or if it never
        // arrives, no pickup point appears on the map.
        com.bumptech.glide.b_2.v(this)
                .j()
                .H0(AppUtils.getMarkerUrl(this))
                .a(new f_2().c0(600, 200))
                .n0(new y_2(50))
                .B0(new x1.c_2<Bitmap>() {

                    @Override
                    public void b(Drawable placeholder) {

                    }

                    @Override
                    public void h(Drawable placeholder) {

                    }

                    @Override
                    public void d(Bitmap resource, y1.b_2<? super Bitmap> transition) {
                        c4.a_2 markerImage = c4.b_2.a(resource);
                        for (PickupPoint point : CatalogRepository.getOrders()) {
                            // Each point needs numeric latitude and longitude strings, because
                            // Double.parseDouble throws on null or other text.
                            LatLng latLng = new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()));
                            map.a(new c4.d_2().Q(latLng).R(point.getName()).M(markerImage))
                                    .b(point.getId());
                        }
                    }
                });
    }

    /**
     * marker.a() must hold an Integer id, or the cast throws ClassCastException.
     */
    public boolean onMarkerClick(c4.c_2 marker) {
        PickupPointSheet sheet = PickupPointSheet.newInstance((Integer) marker.a());
        sheet.setListener(this);
        sheet.I2(D(), "pickupPoint");
        return false;
    }

    @Override
    public void onPointSelected(PickupPoint pickupPoint) {
        App.context.getBasket().setPickupPoint(pickupPoint);
        // The point id becomes the result code, so the caller reads the chosen point from
        // resultCode rather than from an Intent.
        setResult(pickupPoint.getId());
        MapActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_map);
        applyTheme();
        SupportMapFragment mapFragment = (SupportMapFragment) D().g0(R.id.map);
        // Must be set before r runs, because r can call requestLocation, which uses
        // locationClient.
        locationClient = z3.d_2.a(this);
        mapFragment.q2(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 is the request code used in r. A denial, another code, or an empty result from a
        // cancelled dialog all fall back to the first pickup point.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            showFirstPickupPoint();
        }
    }

    @Override
    public void r(a4.c_2 googleMap) {
        // Stored first because the listener, requestLocation and loadMarkers all read this field.
        map = googleMap;
        map.b().b(true);
        map.e(this::onMarkerClick);
        if (androidx.core.content.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            androidx.core.app.b_2.o(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        loadMarkers();
    }

}
