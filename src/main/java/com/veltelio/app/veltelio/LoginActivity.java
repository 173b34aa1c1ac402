/*
 * Reads the mobile number and password, refuses empty input on the spot, then posts both with the
 * device's Android ID through AuthApi.login. An HTTP 200 reply whose result is 1 writes mobile,
 * token, name and tracking id into PreferenceHelper, sets the logged-in flag and opens
 * DetailActivity in place of this screen. Any other reply or a network failure shows a toast and
 * leaves the screen open.
 */
package com.veltelio.app.veltelio;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import api.AuthApi;

import helper.PreferenceHelper;
import helper.RetrofitHelper;

import pojo.ResultUserObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the driver in with mobile and password. Result 1 means success: the session is stored and
 * the ride screen opens.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Result code of a successful login. Any other value in an HTTP 200 reply is a refusal, and
     * its message is shown.
     */
    private static final int RESULT_LOGGED_IN = 1;

    private EditText mMobile, mPassword;
    private PreferenceHelper pHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // get builds a new wrapper each time, but every wrapper opens the same session file, so
        // what the callback stores is what LocationService reads.
        pHelper = PreferenceHelper.get(this);
        mMobile = (EditText) findViewById(R.id.mobile);
        mPassword = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the mobile is trimmed, so spaces around the password count as part of it. The
        // mobile is final because the callback stores it once the reply arrives.
        final String mobile = mMobile.getText().toString().trim();
        String password = mPassword.getText().toString();
        // This check runs before any request. A blank mobile or empty password only shows this
        // toast, and loginRefusedOrEmptyStays relies on that.
        if (mobile.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Enter mobile number and password", Toast.LENGTH_SHORT).show();
            return;
        }
        // The device's Android ID is the third login argument, sent with the credentials.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AuthApi api = new RetrofitHelper<AuthApi>().getApi(AuthApi.class);
        // enqueue runs the call on a background thread and, on Android, delivers onResponse or
        // onFailure on the main thread, so the UI work below runs directly.
        api.login(mobile, password, androidId).enqueue(new Callback<ResultUserObject>() {
            @Override
            public void onResponse(Call<ResultUserObject> call, Response<ResultUserObject> response) {
                // A non-200 code fails the first test, so the body is never read for it.
                if (response.code() == 200 && response.body().getResult() == RESULT_LOGGED_IN) {
                    ResultUserObject.User user = response.body().getUser();
                    // Every session field is written before setLoggedIn(true), so any code that
                    // sees the flag also finds the mobile, token and tracking id the location
                    // service sends with each fix.
                    pHelper.putMobile(mobile);
                    pHelper.putAccessToken(user.getAccessToken());
                    pHelper.putName(user.getName());
                    pHelper.putTrackingId(user.getTrackingId());
                    pHelper.setLoggedIn(true);
                    Intent intent = new Intent(LoginActivity.this, DetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // finish() takes login out of the back stack, so Back from the ride screen
                    // does not return here.
                    finish();
                } else {
                    // A 200 refusal shows the server's own message, for example "Wrong mobile
                    // number or password" in the tests. Other codes get a fixed text.
                    String message = response.code() == 200 ? response.body().getMessage() : "Login failed";
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultUserObject> call, Throwable t) {
                // A network error shows the throwable's own text, such as a refused connection
                // when the server is down.
                Toast.makeText(LoginActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
