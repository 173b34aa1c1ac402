/*
 * Shows the driver's current ride and lets the driver act on it. onCreate binds the views, starts
 * LocationService, keeps the screen on and builds the Retrofit clients, then loads the ride for
 * the stored tracking id; the response fills the card through updateDetails and stores the
 * waypoint list. The start, stop and pre-loading buttons each send a request with the stored
 * access token, mobile and tracking id. The proof-of-delivery button picks a waypoint and collects
 * up to three camera photos, which uploadImages posts as a multipart request. The map button hands
 * waypoints and coordinates to MapActivity, and the menu opens past rides or logs out.
 */
package com.veltelio.app.veltelio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.AuthApi;
import api.DriverApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;

import helper.LocationService;
import helper.PreferenceHelper;
import helper.RetrofitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pojo.ResultObject;
import pojo.Ride;
import pojo.SingleResultObject;
import pojo.TruckForTransit;
import pojo.WayPoint;
import pojo.WayPointWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

public class DetailActivity extends AppCompatActivity {

    private static final String TAG = "DetailActivity";
    //Private vars
    private String mFromLocation;

    private String mToLocation;

    /**
     * The from and to coordinates are set by updateDetails and sent as extras by goToNavigation;
     * they stay null until the ride details arrive.
     */
    private String mFromCoordinates;

    private String mToCoordinates;

    private Call<SingleResultObject<TruckForTransit>> mRideDetailsCall;

    private PreferenceHelper pHelper;

    /**
     * Each action keeps its latest call here; a Retry creates a new call and replaces the field.
     */
    private Call<ResultObject> stopRideCall;
    private Call<ResultObject> startRideCall;
    private Call<ResultObject> preLoadingCall;

    /**
     * mUriList and mPodImages are index-aligned, so the photo at position n is shown in image slot
     * n; both lists are replaced with new ones each time the picker dialog opens.
     */
    private List<Uri> mUriList = new ArrayList<>();
    private List<ImageView> mPodImages = new ArrayList<>();
    private Button addImages;
    private DriverApi mAPI;
    private AuthApi mAuthApi;
    /**
     * Holds whichever progress dialog was shown last; loading, uploading and logout each assign
     * it, and their callbacks dismiss or cancel whatever it holds at that moment.
     */
    private MaterialDialog loader;

    /**
     * Set by the first back press and cleared three seconds later; a second press while it is true
     * finishes the activity.
     */
    private Boolean exit = false;

    //Binding Vars
    @BindView(R.id.launch_map)
    ImageButton mLaunchMap;
    /**
     * Bound fields are package-private so the view binder can assign them directly; they are null
     * until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.ride_name)
    TextView mRideName;
    @BindView(R.id.ride_status)
    TextView mRideStatus;
    @BindView(R.id.time_stamp)
    TextView mRideTime;
    @BindView(R.id.delivery_date)
    TextView mRideDate;
    @BindView(R.id.height)
    TextView mRideHeight;
    @BindView(R.id.from)
    TextView mRideFrom;
    @BindView(R.id.to)
    TextView mRideTo;
    @BindView(R.id.load)
    TextView mRideLoad;

    @BindView(R.id.card_view)
    CardView mCardView;

    /**
     * Shown in place of the ride card; updateDetails hides it once ride data arrives.
     */
    @BindView(R.id.empty_view)
    CardView mEmptyView;

    /**
     * Id of the waypoint chosen in the proof dialog, kept as a String; uploadImages sends it as
     * way_point_id.
     */
    private String WayPointId;
    /**
     * Replaced by the ride's list when details load; until then the proof dialog and the map
     * receive an empty list.
     */
    private List<WayPoint> mWayPoints = new ArrayList<>();

    /**
     * Intent extra keys under which goToNavigation puts the start and end coordinates and the
     * waypoint JSON.
     */
    public static String EXTRA_FROM = "from";
    public static String EXTRA_TO = "to";
    public static String EXTRA_WAY_POINT_JSON = "way_point_json";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Binding must come before any use of the bound fields, such as mLaunchMap two lines
        // below.
        ButterKnife.bind(this);
        setUpToolbar();
        startLocationTracking();
        mLaunchMap.setImageResource(R.drawable.ic_place);
        // Keeps the display awake while this screen is up; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The preference helper and API clients must exist before getRideDetails, which reads
        // both.
        pHelper = PreferenceHelper.get(this);

        mAPI = new RetrofitHelper<DriverApi>().getApi(DriverApi.class);
        mAuthApi = new RetrofitHelper<AuthApi>().getApi(AuthApi.class);

        getRideDetails();


    }

    private void setUpToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Ongoing Ride");
        }
    }

    /**
     * Sends the start-ride request. On a 200 it shows the server's message. Any other status opens
     * a dialog in which Retry calls startRide again with a fresh call and Cancel finishes the
     * activity. A transport failure only shows the exception message.
     */
    @OnClick(R.id.start) void startRide() {
        startRideCall = mAPI.startRide(pHelper.getAccessToken(), pHelper.getMobile(), pHelper.getTrackingId());
        startRideCall.enqueue(new Callback<ResultObject>() {
            @Override
            public void onResponse(Call<ResultObject> call, Response<ResultObject> response) {
                // Only an exact 200 counts as success; any other status code, including other 2xx
                // codes, goes to the retry dialog.
                if (response.code() == 200) {
                    Toast.makeText(DetailActivity.this,response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    new MaterialDialog.Builder(DetailActivity.this)
                            .title("Network Error")
                            .content("Cannot Connect to Internet")
                            .positiveText("Retry")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    startRide();
                                }
                            })
                            .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    })
                            .show();

                }
            }
            @Override
            public void onFailure(Call<ResultObject> call, Throwable t) {
                Toast.makeText(DetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as startRide, sent to the stop-ride endpoint; Retry re-enters stopRide.
     */
    @OnClick(R.id.stop) void stopRide() {
        stopRideCall = mAPI.stopRide(pHelper.getAccessToken(), pHelper.getMobile(), pHelper.getTrackingId());
        stopRideCall.enqueue(new Callback<ResultObject>() {
            @Override
            public void onResponse(Call<ResultObject> call, Response<ResultObject> response) {
                if (response.code() == 200) {
                    Toast.makeText(DetailActivity.this,response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    new MaterialDialog.Builder(DetailActivity.this)
                            .title("Network Error")
                            .content("Cannot Connect to Internet")
                            .positiveText("Retry")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    stopRide();
                                }
                            })
                            .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    })
                            .show();
                }
            }
            @Override
            public void onFailure(Call<ResultObject> call, Throwable t) {
                Toast.makeText(DetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as startRide, sent to the pre-loading confirmation endpoint; Retry re-enters
     * confirmPreLoading.
     */
    @OnClick(R.id.preloading) void confirmPreLoading() {
        preLoadingCall = mAPI.confirmPreLoading(pHelper.getAccessToken(), pHelper.getMobile(), pHelper.getTrackingId());
        preLoadingCall.enqueue(new Callback<ResultObject>() {
            @Override
            public void onResponse(Call<ResultObject> call, Response<ResultObject> response) {
                if (response.code() == 200) {
                    Toast.makeText(DetailActivity.this,response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    new MaterialDialog.Builder(DetailActivity.this)
                            .title("Network Error")
                            .content("Cannot Connect to Internet")
                            .positiveText("Retry")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                confirmPreLoading();
                                }
                            })
                            .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ResultObject> call, Throwable t) {
                Toast.makeText(DetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.proof_of_delivery) void showWayPointList() {

        // Names are collected in mWayPoints order, so the index the dialog reports maps straight
        // back to the same waypoint.
        List<String> wayPointNames = new ArrayList<>();
        for (int i = 0; i < mWayPoints.size(); i++) {
            wayPointNames.add(mWayPoints.get(i).getWayPointLocation());
        }

       new MaterialDialog.Builder(this)
                .title(R.string.way_point_dialog_title)
                .items(wayPointNames)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The waypoint id must be stored before the picker opens, because
                        // uploadImages reads it when the upload button is pressed.
                        WayPointId = String.valueOf(mWayPoints.get(which).getId());
                        showImagePickerDialog();
                        return true;
                    }
                }).show();
    }


    private void showImagePickerDialog() {

        // New lists make each dialog start with empty slots, so photos from an earlier waypoint
        // are not sent again.
        mUriList = new ArrayList<>();
        mPodImages = new ArrayList<>();
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Choose Maximum 3 Images")
                .customView(R.layout.image_picker_dialog, true)
                .positiveText(R.string.upload_proof)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        uploadImages();
                    }
                }).build();

        // Views are looked up in the dialog's custom layout after build(); the three image views
        // are added in slot order 1, 2, 3, so a list index equals a slot number minus one.
        addImages = (Button) dialog.findViewById(R.id.add_image);

        ImageView image = (ImageView) dialog.findViewById(R.id.pod_image1);
        mPodImages.add(image);

        ImageView image1 = (ImageView) dialog.findViewById(R.id.pod_image2);
        mPodImages.add(image1);

        ImageView image2 = (ImageView) dialog.findViewById(R.id.pod_image3);
        mPodImages.add(image2);

        addImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap of the add button requests one photo from the camera.
                RxImagePicker.with(DetailActivity.this)
                        .requestImage(Sources.CAMERA)
                        .subscribe(new Action1<Uri>() {
                            @Override
                            public void call(Uri uri) {
                            // Photos beyond the third are ignored. For example, a second photo
                            // makes the size 2, so i is 1 and the photo loads into the pod_image2
                            // view.
                            if (mUriList.size() < 3) {
                                mUriList.add(uri);
                                int i = mUriList.size()-1;
                                Glide
                                        .with(DetailActivity.this)
                                        .load(uri)
                                        .crossFade()
                                        .into(mPodImages.get(i));

                            }
                            }
                        });
            }
        });

        dialog.show();

    }

    /**
     * Wraps plain text as a request body typed multipart/form-data, for the non-file fields of the
     * upload.
     */
    private RequestBody getRequestBody(String string) {
       return RequestBody.create(MediaType.parse("multipart/form-data"),string);
    }

    /**
     * Builds and sends the proof-of-delivery request for the waypoint in WayPointId, using up to
     * three picked photos in mUriList. Any exception while creating files or decoding photos ends
     * up in the catch below, which closes the loader and shows the error; no request is sent.
     */
    private void uploadImages() {
        DriverApi service = new RetrofitHelper<DriverApi>().getApi(DriverApi.class);
        File outputDir = getCacheDir(); // context being the Activity pointer
        try {
            // The loader is shown before any file work, so the catch block below can dismiss it.
            loader = new MaterialDialog.Builder(this)
                    .title("Uploading Image")
                    .content("Please Wait")
                    .progress(true, 0)
                    .show();
         // Get the file
            File Image1 = File.createTempFile("truckImage1", ".png", outputDir);

            // All three temp files are created in the cache directory even when fewer photos
            // exist; createTempFile inserts a unique part between the prefix and the .png suffix.
            File Image2 = File.createTempFile("truckImage2", ".png", outputDir);

            File Image3 = File.createTempFile("truckImage3", ".png", outputDir);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000
            // photo becomes 1000x750, a sixteenth of the pixels.
            options.inSampleSize = 4;
            // Each body stays null unless a photo exists for its position.
            RequestBody file1 = null, file2 = null ,file3 = null;

            // The size checks run in order. With two photos the first two blocks run and file3
            // stays null.
            if (mUriList.size() > 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(mUriList.get(0).getPath(), options);
                FileOutputStream outStream  = new FileOutputStream(Image1);
                // PNG is lossless, so Bitmap.compress does not apply the quality value 10; the
                // size reduction comes from the downsampled decode.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, outStream);
                outStream.flush();
                outStream.close();
                file1 = RequestBody.create(MediaType.parse("image/*"), Image1);

            }

            if (mUriList.size() > 1) {
                Bitmap bitmap2 = BitmapFactory.decodeFile(mUriList.get(1).getPath(), options);
                FileOutputStream outStream2  = new FileOutputStream(Image2);
                bitmap2.compress(Bitmap.CompressFormat.PNG, 10, outStream2);
                outStream2.flush();
                outStream2.close();
                file2 = RequestBody.create(MediaType.parse("image/*"), Image2);
            }

            if (mUriList.size() > 2) {
                Bitmap bitmap3 = BitmapFactory.decodeFile(mUriList.get(2).getPath(), options);
                FileOutputStream outStream3  = new FileOutputStream(Image3);
                bitmap3.compress(Bitmap.CompressFormat.PNG, 10, outStream3);
                outStream3.flush();
                outStream3.close();
                file3 = RequestBody.create(MediaType.parse("image/*"), Image3);
            }

            // The text fields carry the stored credentials, the tracking id converted to a String,
            // the chosen waypoint id and a fixed feedback value.
            Map<String, RequestBody> map = new HashMap<>();
            map.put("access_token",getRequestBody(pHelper.getAccessToken()));
            map.put("mobile",getRequestBody(pHelper.getMobile()));
            map.put("tracking_id",getRequestBody(String.valueOf(pHelper.getTrackingId())));
            map.put("way_point_id", getRequestBody(WayPointId));
            map.put("feedback",getRequestBody("test"));
            // Each image key carries a quoted filename parameter after the field name, built from
            // the name of that slot's temp file.
            map.put("image_field_1\"; filename=\"image1-"+Image1.getName()+"\"",file1);
            map.put("image_field_2\"; filename=\"image2-"+Image2.getName()+"\"",file2);
            map.put("image_field_3\"; filename=\"image3-"+Image3.getName()+"\"",file3);

            Call<ResultObject> call = service.uploadPOD(map);
            call.enqueue(new Callback<ResultObject>() {
                @Override
                public void onResponse(Call<ResultObject> call, Response<ResultObject> response) {
                    // On a 200 the loader closes and the server's message is shown.
                    if (response.code() == 200) {
                        Log.d("Upload", "success");
                        loader.dismiss();
                        Toast.makeText(DetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.body().getResult() ==  1) {
                        }
                    } else {
                        // Retry reruns uploadImages with the same mUriList and WayPointId, which
                        // decodes the photos again into new temp files; Cancel finishes the
                        // activity.
                        loader.dismiss();

                        new MaterialDialog.Builder(DetailActivity.this)
                                .title("Network Error")
                                .content("Cannot Connect to Internet")
                                .positiveText("Retry")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        uploadImages();
                                    }
                                })
                                .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                              finish();
                            }
                        })
                                .show();


                    }
                }

                @Override
                public void onFailure(Call<ResultObject> call, Throwable t) {
                    // On a transport failure Retry reruns the upload in the same way, but Cancel
                    // here only closes the dialog and the activity stays open.
                    loader.dismiss();

                    new MaterialDialog.Builder(DetailActivity.this)
                            .title("Network Error")
                            .content("Cannot Connect to Internet")
                            .positiveText("Retry")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    uploadImages();
                                }
                            })
                            .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    })
                            .show();

                }
            });
        } catch (Exception e) {
            // Reached by a failure in temp-file creation, decoding or writing; no request has been
            // enqueued at that point.
            loader.dismiss();
            Toast.makeText(DetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void getRideDetails() {

        // Tracking id, mobile and token come from stored preferences, so the ride shown is
        // whichever one was saved before this screen opened.
        int trackingId = pHelper.getTrackingId();
        String mobile = pHelper.getMobile();
        String accessToken = pHelper.getAccessToken();

        // With a tracking id of 0 or less, no loader is shown and no request is sent, so the card
        // is never filled.
        if (trackingId > 0) {
            loader = new MaterialDialog.Builder(this)
                    .title("Loading")
                    .content("Please Wait")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .show();
            mRideDetailsCall = mAPI.rideDetails(accessToken, mobile, trackingId);
            mRideDetailsCall.enqueue(new Callback<SingleResultObject<TruckForTransit>>() {
                @Override
                public void onResponse(Call<SingleResultObject<TruckForTransit>> call, Response<SingleResultObject<TruckForTransit>> response) {
                    // On a non-200 status the HTTP status message is shown and the card,
                    // coordinates and waypoints are left untouched.
                    if (response.code() != 200) {
                        loader.cancel();
                        Toast.makeText(DetailActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reaches the ride through data, then tracking, then ride, all from the body
                    // of a 200 response.
                    Ride myRide = response.body().getData().getTracking().getRide();
                    updateDetails(myRide);
                    // Waypoints are stored only after updateDetails has filled the card; the proof
                    // dialog and the map read them from this field.
                    mWayPoints = myRide.getWayPoints();
                    loader.cancel();

                }

                @Override
                public void onFailure(Call<SingleResultObject<TruckForTransit>> call, Throwable t) {
                    loader.cancel();
                    Toast.makeText(DetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
       // Needs two presses within three seconds. A press at 0 s shows the toast and sets exit; a
       // press at 2 s finishes the activity. A second press at 4 s finds exit cleared by the
       // delayed runnable and starts the cycle again.
       if (exit) {
           finish();
       } else {
           Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
           exit = true;
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   exit = false;
               }
           }, 3*1000);
       }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the menu_main resource, whose past_rides and logout items are handled below.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            case R.id.past_rides:
                Intent intent = new Intent(this, PastRides.class);
                startActivity(intent);
                result = true;
                break;
            case R.id.logout:
                // The loader cannot be dismissed by touching outside it, so it stays up until the
                // logout call responds.
                loader = new MaterialDialog.Builder(this)
                        .title("Logging Off")
                        .content("Please Wait")
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .show();
                Call<ResultObject> mCall = mAuthApi.logout(pHelper.getMobile(), pHelper.getAccessToken());
                mCall.enqueue(new Callback<ResultObject>() {
                    @Override
                    public void onResponse(Call<ResultObject> call, Response<ResultObject> response) {
                      if(response.code() == 200) {
                          // The logged-in flag is cleared before the splash screen starts, so the
                          // stored state reads as logged out from then on.
                          pHelper.setLoggedIn(false);
                          Intent i  = new Intent(DetailActivity.this, Splash.class);
                          // NEW_TASK together with CLEAR_TASK starts Splash in a cleared task, so
                          // pressing back from it cannot return to this screen.
                          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          loader.cancel();
                          startActivity(i);
                          finish();
                      } else {
                          loader.cancel();
                          Toast.makeText(DetailActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                      }
                    }

                    @Override
                    public void onFailure(Call<ResultObject> call, Throwable t) {
                        loader.cancel();
                        Toast.makeText(DetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                // True is returned as soon as the logout call is enqueued, before any response
                // arrives.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void startLocationTracking() {
	   // Location tracking runs in a service started from onCreate and stopped again in onDestroy.
	   Intent i = new Intent(this, LocationService.class);
	   startService(i);
    }

    @Override
    protected void onDestroy() {
        // Stops the service that startLocationTracking started, so tracking ends when this screen
        // is destroyed.
        Intent i = new Intent(this, LocationService.class);
        stopService(i);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private void updateDetails(Ride myRide) {
        // The ride card becomes visible and the empty view is removed once ride data exists.
        mCardView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mFromLocation = myRide.getFromLocation();
        mToLocation = myRide.getToLocation();
        mFromCoordinates = myRide.getFromCoordinates();
        mToCoordinates = myRide.getToCoordinates();
        String from = "From: " + mFromLocation;
        String to = "To: " + mToLocation;
        String load = "Load: " + myRide.getWeightOfLoad() + " tonnes";
        String height = "Height: " + myRide.getHeightOfLoad() + "ft";
        // The delivery value is split at the letter T: index 0, the part before the first T,
        // becomes the date, and index 1, the part after it, becomes the time.
        String date = "Delivery Date: " + myRide.getDeliveryTimeDate().split("T")[0];
        String time = "Delivery Time: " + myRide.getDeliveryTimeDate().split("T")[1];
        // The status text comes from the value of the ride's status object.
        String status = myRide.getStatus().getValue();
        mRideName.setText(myRide.getName());
        mRideFrom.setText(from);
        mRideTo.setText(to);
        mRideDate.setText(date);
        mRideTime.setText(time);
        mRideLoad.setText(load);
        mRideHeight.setText(height);
        mRideStatus.setText(status);
    }

    @OnClick(R.id.launch_map) void goToNavigation() {
        Intent intent = new Intent(this, MapActivity.class);
        Gson gson = new Gson();
        // The waypoint list is wrapped and serialized to JSON with Gson, so it travels in the
        // intent as a single String extra.
        WayPointWrapper wp = new WayPointWrapper(mWayPoints);
        intent.putExtra(EXTRA_WAY_POINT_JSON, gson.toJson(wp));
        // These coordinates are null if the ride details have not arrived yet.
        intent.putExtra(EXTRA_FROM, mFromCoordinates);
        intent.putExtra(EXTRA_TO, mToCoordinates);
        startActivity(intent);
    }

}
