/*
 * Lists the driver's past rides. onCreate enqueues a fetch of past rides using the stored token
 * and mobile number, then sets up the RecyclerView. It immediately attaches an adapter over the
 * still-empty list, which shows the placeholder row. On a 200 response, each returned
 * TruckForTransit adds its tracking's Ride to the list, and a fresh adapter replaces the
 * placeholder with ride rows. onDestroy cancels the call if it is still pending.
 */
package com.veltelio.app.veltelio;

import adapter.RideAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;

import api.DriverApi;

import helper.PreferenceHelper;
import helper.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import pojo.ListResultObject;
import pojo.Ride;
import pojo.TruckForTransit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PastRides extends AppCompatActivity{

    private RecyclerView mRecyclerView;
    private RideAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * The same list object is handed to every RideAdapter this activity creates, and the network
     * callback appends to it.
     */
    private List<Ride> mDataset = new ArrayList<>();
    private Call<ListResultObject<TruckForTransit>> mCall;
    private DriverApi mApi;
    private PreferenceHelper pHelper;

    private static final String TAG = "PastRides";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pHelper = PreferenceHelper.get(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setUpToolbar();

        // Enqueuing before the views are set up is acceptable because Retrofit delivers the
        // callback on the main thread. That delivery can only happen after onCreate returns, by
        // which time mRecyclerView is assigned.
        loadRidesData();
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        if (mRecyclerView != null)
            mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        populateData();
    }

    private void setUpToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null){
            toolbar.setTitle("My Rides");
        }
    }

    /**
     * Builds a new adapter instead of notifying the old one. The first call shows the empty
     * placeholder, and the call made from the response shows whatever rides were added.
     */
    private void populateData(){
        mAdapter = new RideAdapter(mDataset, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadRidesData(){
        mApi = new RetrofitHelper<DriverApi>().getApi(DriverApi.class);
        // The token and mobile number are read from PreferenceHelper.
        mCall = mApi.getPastRides(pHelper.getAccessToken(), pHelper.getMobile());
        mCall.enqueue(new Callback<ListResultObject<TruckForTransit>>() {
                          @Override
                          public void onResponse(Call<ListResultObject<TruckForTransit>> call, Response<ListResultObject<TruckForTransit>> response) {
                              int code = response.code();
                              // A non-200 response changes nothing, so the placeholder row stays.
                              if (code == 200){
                                  List<TruckForTransit> truckForTransits = response.body().getData();
                                  // A null data list still reaches populateData, which leaves the
                                  // placeholder in place.
                                  if (truckForTransits != null) {
                                      for (int i = 0; i < truckForTransits.size(); i++) {
                                          // Each item is unwrapped through
                                          // getTracking().getRide(); for example, three transits
                                          // add three rides in the order of the response.
                                          mDataset.add(truckForTransits.get(i).getTracking().getRide());
                                      }
                                  }
                                  populateData();
                              }
                          }

                          @Override
                          public void onFailure(Call<ListResultObject<TruckForTransit>> call, Throwable t) {
                              // A failure only logs the message; the list stays empty and the
                              // placeholder remains.
                              Log.d(TAG, t.getMessage());
                          }
                      }
        );
    }

    @Override
    protected void onDestroy() {
        if (mCall != null) mCall.cancel();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
