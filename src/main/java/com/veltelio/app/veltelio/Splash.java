/*
 * Decides which screen follows app start. With no stored login it goes straight to LoginActivity;
 * otherwise, after a 500 ms delay, it asks the auth service to verify the stored mobile number and
 * token. A 200 reply with result 4 saves the returned name and tracking id and opens
 * DetailActivity, and any other 200 reply opens login. A non-200 reply offers Retry or Cancel, and
 * a network failure only shows a toast. Both navigation helpers finish the splash after starting
 * the next screen.
 */
package com.veltelio.app.veltelio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import api.AuthApi;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import helper.PreferenceHelper;
import helper.RetrofitHelper;

import pojo.ResultUserObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends AppCompatActivity {

    private static String TAG = "Splash";

    /**
     * Created on each verifyLogin run, so a retry builds a fresh client and a fresh call.
     */
    private AuthApi mAPI;
    private Call<ResultUserObject> mVerifyCall;
    private PreferenceHelper pHelper;
    private ProgressBar mProgressSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        mProgressSpinner = (ProgressBar) findViewById(R.id.splash_progress);
        if (mProgressSpinner != null)
            mProgressSpinner.setVisibility(View.VISIBLE);

        pHelper = PreferenceHelper.get(this);
        if (pHelper.isLoggedIn()){
            // Verification starts half a second after onCreate, on the main thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    verifyLogin();
                }
            }, 500);
        }else {
            openLoginPage();
        }
    }

    private void verifyLogin() {
        mAPI = new RetrofitHelper<AuthApi>().getApi(AuthApi.class);
        mVerifyCall = mAPI.verifyUser(pHelper.getMobile(), pHelper.getAccessToken());
        mVerifyCall.enqueue(new Callback<ResultUserObject>() {
            @Override
            public void onResponse(Call<ResultUserObject> call, Response<ResultUserObject> response) {
                if (response.code() == 200) {
                    // The server message is shown for every 200 reply, whether or not the session
                    // is accepted.
                    Toast.makeText(Splash.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    mProgressSpinner.setVisibility(View.INVISIBLE);
                    // Only result code 4 opens the home screen; the name and tracking id are
                    // written to preferences before DetailActivity starts.
                    if (response.body().getResult() == 4) {
                        pHelper.putName(response.body().getUser().getName());
                        pHelper.putTrackingId(response.body().getUser().getTrackingId());
                        openHomePage();
                    } else {
                        openLoginPage();
                    }
                }else {
                    // Any non-200 status shows this dialog, not only a connection problem. Retry
                    // calls verifyLogin again, which replaces mVerifyCall, and Cancel finishes the
                    // activity.
                    new MaterialDialog.Builder(Splash.this)
                            .title("Network Error")
                            .content("Cannot Connect to Internet")
                            .positiveText("Retry")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    verifyLogin();
                                }
                            }).negativeText(R.string.cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    finish();
                                }
                            }).show();
                }
            }
            @Override
            public void onFailure(Call<ResultUserObject> call, Throwable t) {
                // On failure the spinner hides and the splash stays on screen, with no retry and
                // no navigation.
                mProgressSpinner.setVisibility(View.INVISIBLE);
                Toast.makeText(Splash.this, t.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openHomePage(){
        // After starting the next screen, finish removes the splash, so Back from the new screen
        // does not return here.
        Intent intent = new Intent(Splash.this, DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void openLoginPage(){
        Intent intent = new Intent(Splash.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a verify request that is still pending when the splash is destroyed.
        if (mVerifyCall != null) mVerifyCall.cancel();
        super.onDestroy();
    }
}
