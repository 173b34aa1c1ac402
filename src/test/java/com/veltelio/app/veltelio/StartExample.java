/*
 * A single Robolectric run that walks the whole driver flow against a local DriverServer and
 * prints what each screen shows. The path is Splash, login, ride details, start and preloading, a
 * proof-of-delivery upload, the map route, past rides, then stop and logout back through Splash.
 * Robolectric records started activities instead of launching them, so next takes each started
 * intent and open builds its activity. await, borrowed from DriverAppTest, idles the main looper
 * until each reply has landed. tap resets toasts so it waits only for the toast its click
 * produces.
 */
package com.veltelio.app.veltelio;

import static com.veltelio.app.veltelio.DriverAppTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import helper.RetrofitHelper;
import server.DriverServer;

/**
 * The start: runs the local server, points the app's settings at it and launches Splash as Android
 * would, then goes through each screen a driver uses and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void drive() throws Exception {
        // The server is held for the whole walk and stopped only at the end.
        DriverServer server = new DriverServer().start();
        System.setProperty(RetrofitHelper.API_URL_PROPERTY, server.url());
        System.setProperty(MapActivity.MAPS_URL_PROPERTY, server.url());
        // Granted before the map opens, so the map draws its route instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);

        Splash splash = Robolectric.setupActivity(Splash.class);
        // With no stored session, Splash's next screen is login.
        LoginActivity login = (LoginActivity) open(next(splash));
        ((EditText) login.findViewById(R.id.mobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.password)).setText("truck123");
        login.findViewById(R.id.login).performClick();
        DetailActivity detail = (DetailActivity) open(next(login));
        // A non-empty ride name shows the ride reply has been applied before the screen is
        // printed.
        await(() -> ((TextView) detail.findViewById(R.id.ride_name)).getText().length() > 0);
        show(detail.getWindow().getDecorView());

        tap(detail, R.id.start, server);
        tap(detail, R.id.preloading, server);

        detail.findViewById(R.id.proof_of_delivery).performClick();
        MaterialDialog wayPoints = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView list = wayPoints.getListView();
        System.out.println("Proof of delivery for: " + list.getAdapter().getItem(0));
        // Picks the first waypoint and adds a single photo to it.
        wayPoints.onItemClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.add_image).performClick();
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> !server.proofs.isEmpty());
        System.out.println("Server has proof files " + server.proofs.keySet());

        detail.findViewById(R.id.launch_map).performClick();
        MapActivity map = (MapActivity) open(shadowOf(detail).getNextStartedActivity());
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
        await(() -> !fragment.map.polylines.isEmpty());
        for (int i = 0; i < fragment.map.markers.size(); i++)
            System.out.println("  marker " + fragment.map.markers.get(i).getTitle() + " at "
                    + fragment.map.markers.get(i).getPosition().latitude + "," + fragment.map.markers.get(i).getPosition().longitude);
        System.out.println("  route through " + fragment.map.polylines.get(0).getPoints().size() + " points");

        // Opens past rides through the menu handler, without a real menu.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.past_rides));
        PastRides past = (PastRides) open(shadowOf(detail).getNextStartedActivity());
        RecyclerView rides = past.findViewById(R.id.recyclerView);
        // View type 1 on the first item shows the list reply has arrived.
        await(() -> rides.getAdapter().getItemViewType(0) == 1);
        RecyclerView.ViewHolder row = rides.getAdapter().createViewHolder(rides, 1);
        rides.getAdapter().bindViewHolder(row, 0);
        for (int id : new int[]{R.id.ride_name, R.id.status, R.id.from, R.id.to, R.id.delivery_date})
            System.out.println("  " + ((TextView) row.itemView.findViewById(id)).getText());

        tap(detail, R.id.stop, server);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        // Logout returns to Splash. After the 500 ms advance, Splash's next screen is opened
        // without checking which one it is.
        Splash again = (Splash) open(next(detail));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        open(next(again));
        server.stop();
    }

    /**
     * Returns the whole intent, not only a class name, so open can pass its extras on to the new
     * screen.
     */
    private static Intent next(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Activity open(Intent intent) throws Exception {
        // The screen class is looked up from the intent's component name, so every screen opens
        // the same way.
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it is ready to click.
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        System.out.println("== " + screen.getSimpleName());
        return activity;
    }

    private static void tap(DetailActivity detail, int button, DriverServer server) throws Exception {
        // Reset first, so the await below cannot pass on the previous click's toast.
        ShadowToast.reset();
        detail.findViewById(button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Ride 7 is the tracking id the server's login reply gives.
        System.out.println(ShadowToast.getTextOfLatestToast() + "; ride is now " + server.rides.get(7).status.value);
    }

    /** Prints the text views that are shown. */
    private static void show(View view) {
        // Recurses through view groups and prints only text views that are shown and not empty.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                show(((ViewGroup) view).getChildAt(i));
        else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
    }
}
