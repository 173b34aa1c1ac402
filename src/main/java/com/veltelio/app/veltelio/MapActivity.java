/*
 * Shows a ride's route on a map. Pickup, drop-off and waypoint coordinates arrive as intent extras
 * and are parsed into Coordinates. When the map fragment reports ready and location permission is
 * held, SetupMap places the markers, fits the camera after the map loads, and requests a driving
 * route through all the waypoints. A progress dialog blocks the screen until the directions
 * callback draws the path or logs an error. The call and the dialog are kept in fields so that
 * onDestroy can cancel and dismiss them.
 */
package com.veltelio.app.veltelio;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import api.MapsApi;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import helper.RetrofitHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Coordinates;
import model.MapFunctions;

import okhttp3.ResponseBody;

import pojo.WayPoint;
import pojo.WayPointWrapper;

import retrofit2.Call;
import retrofit2.Response;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    static final private String TAG = "MapActivity";
    public static final String MAPS_URL_PROPERTY = "veltelio.maps.url";
    public static final String MAPS_KEY_PROPERTY = "veltelio.maps.key";
    private GoogleMap mGoogleMap;
    private Coordinates mPickUpLocation, mDropOffLocation;
    /**
     * Parsed positions in the same order as mWayPointObjects, so addMarkers can title marker i
     * with the location text of waypoint i.
     */
    private List<Coordinates> mWayPoints = new ArrayList<>();
    private List<WayPoint> mWayPointObjects = new ArrayList<>();
    private LatLngBounds mMapBounds;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    private Call<ResponseBody> mCall;
    private MapsApi mMapsApi;
    /**
     * Created in SetupMap right after the directions call is enqueued; every branch of
     * mDrawPathCallback cancels it.
     */
    private MaterialDialog loader;

    private List<File> mImages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
    }

    void init(){
        // Each extra is a "lat,lng" string, split on the comma into two strings: for example
        // "12.5,77.25" gives latitude "12.5" and longitude "77.25". Every coordinate string must
        // contain a comma.
        String from = getIntent().getStringExtra(DetailActivity.EXTRA_FROM);
        String to = getIntent().getStringExtra(DetailActivity.EXTRA_TO);
        String json = getIntent().getStringExtra(DetailActivity.EXTRA_WAY_POINT_JSON);
        Gson gson = new Gson();
        // The waypoint extra is JSON for a WayPointWrapper; each waypoint's coordinate string is
        // split the same way below.
        mWayPointObjects = gson.fromJson(json, WayPointWrapper.class).getmWayPoints();
        mPickUpLocation = new Coordinates(from.split(",")[0], from.split(",")[1]);
        mDropOffLocation = new Coordinates(to.split(",")[0], to.split(",")[1]);
        for (int i = 0; i < mWayPointObjects.size(); i++) {
            mWayPoints.add(i, new Coordinates(mWayPointObjects.get(i).getWayPointCoordinates().split(",")[0],
                    mWayPointObjects.get(i).getWayPointCoordinates().split(",")[1]));
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // getMapAsync later calls onMapReady on this activity, and that is where the permission
        // check happens.
        mapFragment.getMapAsync(this);
    }

    private void dummyData() {
        mWayPoints.add(new Coordinates("19.1317211","72.8933619"));
        mWayPoints.add(new Coordinates("19.1142047","72.8661107"));
        mWayPoints.add(new Coordinates("19.0884133","72.8566693"));
        mWayPoints.add(new Coordinates("19.131716","72.895556"));
        mWayPoints.add(new Coordinates("19.081519","72.852120"));
        mWayPoints.add(new Coordinates("19.084485","72.841772"));
        mWayPoints.add(new Coordinates("19.090396","72.826826"));
        mWayPoints.add(new Coordinates("19.103486","72.837246"));
    }

    private void addMarkers(GoogleMap googleMap){
        // Pickup and drop-off use the default marker, and waypoints get orange markers titled with
        // their location text.
        googleMap.addMarker(new MarkerOptions().position(mPickUpLocation.getLatLng()).title("PickUp Location"));
        for (int i=0; i<mWayPoints.size(); i++){
            googleMap
                    .addMarker(new MarkerOptions().position(mWayPoints.get(i).getLatLng())
                            .title(mWayPointObjects.get(i).getWayPointLocation())
                            .icon(BitmapDescriptorFactory.
                                    defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
        }
        googleMap.addMarker(new MarkerOptions().position(mDropOffLocation.getLatLng()).title("DropOff Location"));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Without fine location permission, setup waits for onRequestPermissionsResult;
        // setMyLocationEnabled in SetupMap needs that permission.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }else {
            SetupMap();
        }
    }

    /**
     * Only pickup and drop-off go into the bounds, so waypoints do not affect the framing. The 24
     * passed below is the padding around the bounds.
     */
    private void setMapBounds(GoogleMap googleMap){
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(mPickUpLocation.getLatLng());
        builder.include(mDropOffLocation.getLatLng());
        mMapBounds = builder.build();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mMapBounds, 24));
    }

    private retrofit2.Callback<ResponseBody> mDrawPathCallback = new retrofit2.Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Only a 200 status draws a route; another status code or an IO error while reading
            // the body is only logged. Every branch, including onFailure, cancels the loader.
            if (response.code() == 200){
                try {
                    String result = response.body().string();
                    // string() reads the whole directions JSON once, and MapFunctions.drawPath
                    // parses it and draws it onto the stored map in the drawMap color.
                    MapFunctions.drawPath(result, mGoogleMap, getResources().getColor(R.color.drawMap));
                    loader.cancel();
                } catch (IOException e) {
                    Log.d(TAG, "Map Error ", e);
                    loader.cancel();
                }
            }else {
                Log.d(TAG, "Map Code Error " + response.code());
                loader.cancel();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.d(TAG, "Map Directions Error ", t);
            loader.cancel();
        }
    };

    private void SetupMap() {
        // Clearing first removes markers and paths left by an earlier setup before they are added
        // again.
        mGoogleMap.clear();
        addMarkers(mGoogleMap);
        mGoogleMap.setMyLocationEnabled(true);
        // A newLatLngBounds camera update needs the map to be laid out, so the framing waits for
        // onMapLoaded instead of running here.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setMapBounds(mGoogleMap);
            }
        });
        // The maps client uses its own base URL, separate from the app's other APIs. URL and key
        // are settings, so that a run can point them at a server of its own.
        mMapsApi = new RetrofitHelper<MapsApi>().getApi(MapsApi.class, System.getProperty(MAPS_URL_PROPERTY, "https://maps.googleapis.com/"));
        // Origin and destination are "lat,lng" strings, and the waypoints are joined by
        // MapFunctions. The key is read from a system property, with the literal value used when
        // the property is not set.
        mCall = mMapsApi.getWaypointsDirection(mPickUpLocation.getLatLngString(), mDropOffLocation.getLatLngString(),
                MapFunctions.getWaypointsString(mWayPoints),
                "false", "driving", "true", System.getProperty(MAPS_KEY_PROPERTY, "YOUR_GOOGLE_MAPS_API_KEY"));
        mCall.enqueue(mDrawPathCallback);
        // Shows an indeterminate progress dialog that touches outside it do not close; only the
        // callback or onDestroy closes it.
        loader = new MaterialDialog.Builder(this)
                .title("Loading Maps")
                .content("Please Wait")
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_LOCATION:{
                // A denial, or an empty result when the request is interrupted, leaves the map
                // with no markers and no route.
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    SetupMap();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels an in-flight directions request and closes the dialog, so neither outlives the
        // activity.
        if (mCall != null) mCall.cancel();
        if (loader != null) loader.dismiss();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
