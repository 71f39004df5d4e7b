/*
 * Works as one shared instance. init keeps the application context, initLocation gets the
 * LocationManager and starts, and setListener can follow because every result is posted to the
 * main-thread handler and reads the listener field only when it runs. A fix, live or last known,
 * removes the updates; storing and geocoding then run on a new thread before success is posted
 * back.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * One location fix per start, on Android's LocationManager (network provider first, else GPS;
 * the last known position when there is one).
 * A fix is stored ("Lat", "Lng" and, named by the Geocoder, "LocationInfo", "District",
 * "AoiName", "PoiName") and reported to the listener on the main thread; no provider or no
 * permission is reported as an error.
 */
public class LocationUtils {

    /**
     * Created lazily by getInstance without any locking.
     */
    private static LocationUtils instance;

    /**
     * Carries every listener call, and the last-known fix, onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private LocationManager manager;
    private Listener listener;

    /** Override the success form that you need. */
    public static abstract class Listener {

        public void success(Boolean flag) {
        }

        public void success(Boolean flag, String aoiName, String poiName) {
        }

        public abstract void error(Boolean flag);
    }

    /**
     * The same object must reach both requestLocationUpdates and removeUpdates, or the updates are
     * not removed.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // Updates stop at the first fix. Geocoding then runs off the main thread because
            // Geocoder.getFromLocation blocks.
            stopLocation();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onFix(location);
                }
            }).start();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Losing the provider while a request is running ends the attempt as an error.
            stopLocation();
            fail();
        }
    };

    public static LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    public LocationUtils init(Context context) {
        // Only the application context is kept, so the singleton holds no screen.
        this.context = context.getApplicationContext();
        return this;
    }

    /** Starts locating; the answer comes after setListener. */
    public LocationUtils initLocation() {
        // init must have run first, because context is read here.
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        startLocation();
        return this;
    }

    public LocationUtils setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void startLocation() {
        // Clears any earlier request, so repeated starts do not stack listeners.
        stopLocation();
        String provider = null;
        // The network provider is preferred when both providers are enabled.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            fail();
            return;
        }
        try {
            // Zero time and zero distance ask for updates as soon as they come; they are delivered
            // on the main looper.
            manager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
            // A cached position goes through the same listener path as a live update. It is
            // posted, so it arrives after this call returns.
            final Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        locationListener.onLocationChanged(last);
                    }
                });
            }
        } catch (SecurityException e) {
            // Raised when the location permission is not granted.
            fail();
        }
    }

    public void stopLocation() {
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }
    }

    public void destroyLocation() {
        stopLocation();
        // With manager null, stopLocation does nothing; startLocation then needs initLocation
        // again.
        manager = null;
        listener = null;
    }

    private void fail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so a destroyLocation before then drops
                // the report.
                if (listener != null) {
                    listener.error(false);
                }
            }
        });
    }

    private void onFix(Location location) {
        // Coordinates are stored before geocoding, so they are kept even when naming fails.
        SharePreUtil.putString(context, "Lat", String.valueOf(location.getLatitude()));
        SharePreUtil.putString(context, "Lng", String.valueOf(location.getLongitude()));
        String aoiName = "";
        String poiName = "";
        if (Geocoder.isPresent()) {
            try {
                // Asks for one address in Chinese. Its premises fill aoiName and its feature name
                // fills poiName, each empty when absent.
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    aoiName = address.getPremises() == null ? "" : address.getPremises();
                    poiName = address.getFeatureName() == null ? "" : address.getFeatureName();
                    SharePreUtil.putString(context, "LocationInfo", address.getAddressLine(0));
                    // LocationInfo and District are written only when an address is found;
                    // otherwise their older values stay.
                    SharePreUtil.putString(context, "District", address.getSubLocality());
                }
            } catch (IOException e) {
                // no names for this fix
            }
        }
        // AoiName and PoiName are rewritten on every fix, and are empty when no address came back.
        SharePreUtil.putString(context, "AoiName", aoiName);
        SharePreUtil.putString(context, "PoiName", poiName);
        final String aoi = aoiName;
        final String poi = poiName;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Both success forms are called, so a subclass can override either one.
                    listener.success(true);
                    listener.success(true, aoi, poi);
                }
            }
        });
    }
}
