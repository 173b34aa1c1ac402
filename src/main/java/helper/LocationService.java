/*
 * Runs as a started service that asks for GPS fixes with a 10-second minimum time and no minimum
 * distance. For each fix it posts "lat,lng" to DriverApi.sendLocation, along with the stored
 * access token, mobile and tracking id. The session is read from PreferenceHelper on every fix, so
 * a new login applies without restarting the service. Replies and failures are only logged, and
 * nothing is retried. onDestroy removes the listener that onCreate registered.
 */
package helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import api.DriverApi;

import pojo.ResultObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * While it runs, sends each GPS fix of the device to the server for the stored ride.
 */
public class LocationService extends Service implements LocationListener {

    private static final String TAG = "LocationService";
    /**
     * Minimum time between GPS updates given to requestLocationUpdates: 10 * 1000 = 10000 ms.
     */
    private static final long MIN_TIME_MS = 10 * 1000;

    private LocationManager mLocationManager;
    private PreferenceHelper pHelper;
    private DriverApi mApi;

    @Override
    public void onCreate() {
        super.onCreate();
        pHelper = PreferenceHelper.get(this);
        // The Retrofit client is built once, from the URL property as it stands when the service
        // is created.
        mApi = new RetrofitHelper<DriverApi>().getApi(DriverApi.class);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // With distance 0, only the time interval throttles updates. Fixes come back to this
            // service through onLocationChanged.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, this);
        } catch (SecurityException e) {
            // Location permission is asked for by the map screen, so until it is granted nothing
            // is tracked.
            Log.d(TAG, "No location permission", e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The doubles are joined in their default string form, so 18.75 and 73.4 become
        // "18.75,73.4", the exact text locationSentWhileRideShown waits for.
        String geolocation = location.getLatitude() + "," + location.getLongitude();
        // The tracking id goes as text. With no stored session it is "0", and the token and mobile
        // are null.
        Call<ResultObject> call = mApi.sendLocation(pHelper.getAccessToken(), pHelper.getMobile(),
                String.valueOf(pHelper.getTrackingId()), geolocation);
        call.enqueue(new Callback<ResultObject>() {
            @Override
            public void onResponse(Call<ResultObject> call, Response<ResultObject> response) {
                // Any HTTP code ends here. The code is only logged.
                Log.d(TAG, "Location sent, code " + response.code());
            }

            @Override
            public void onFailure(Call<ResultObject> call, Throwable t) {
                Log.d(TAG, "Location not sent", t);
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onDestroy() {
        // Removing this listener stops fixes from reaching the service after it is destroyed.
        mLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, because the service is only started.
        return null;
    }
}
