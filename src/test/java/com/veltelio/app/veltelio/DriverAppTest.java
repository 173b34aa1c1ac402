/*
 * Robolectric tests that start a fresh DriverServer before each test, point both the driver API
 * and maps URL properties at it, and drive the real activities and service. Replies arrive on
 * background threads, so await polls a condition while idling the main looper, for up to 200 × 25
 * ms, about 5 seconds. logIn seeds a matching session on the server and in PreferenceHelper.
 * detailWithRide builds on it to open DetailActivity with ride 7 loaded. Most tests start there,
 * then check the server's recorded rides, sessions, proofs and locations.
 */
package com.veltelio.app.veltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import helper.LocationService;
import helper.PreferenceHelper;
import helper.RetrofitHelper;
import server.DriverServer;

/** Runs the app's screens and its location service against the local DriverServer from stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DriverAppTest {

    /**
     * Mobile for every seeded session and for the login test. The server maps each token to it.
     */
    private static final String MOBILE = "9876543210";

    private DriverServer server;
    private Application app;
    private PreferenceHelper prefs;

    @Before
    public void setUp() throws Exception {
        // A new server for each test keeps rides, sessions and proofs from carrying over between
        // tests.
        server = new DriverServer().start();
        // Set before any screen is built, because RetrofitHelper reads the property each time
        // getApi runs.
        System.setProperty(RetrofitHelper.API_URL_PROPERTY, server.url());
        System.setProperty(MapActivity.MAPS_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // Opens the same session file as the app, so tests can seed it and check it directly.
        prefs = PreferenceHelper.get(app);
    }

    @After
    public void tearDown() throws Exception {
        // ButterKnife turns its click listeners off after a click until a posted task runs.
        ShadowLooper.idleMainLooper();
        // Runs after the looper is idled, so queued main-thread work finishes before the server
        // goes away.
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies come in from the server. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each sleep, so one that already holds costs no wait.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The final check turns a timeout into a failing assertion instead of a silent pass.
        assertTrue("timed out", condition.call());
    }

    /** Stores a session that the server holds, as a login would. */
    private void logIn(String token) {
        // Only tokens put in this map are accepted by the server. The tests use tokens such as
        // "stale" and "expired" to get refusals.
        server.sessions.put(token, MOBILE);
        prefs.putMobile(MOBILE);
        prefs.putAccessToken(token);
        // 7 is the ride id under which the tests below read server.rides.
        prefs.putTrackingId(7);
        prefs.setLoggedIn(true);
    }

    private static String next(Activity activity) throws Exception {
        // Screens start others from network callbacks, not during the click, so this waits for the
        // start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so the next call sees the following start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DetailActivity detailWithRide() throws Exception {
        logIn("token-1");
        DetailActivity detail = Robolectric.setupActivity(DetailActivity.class);
        // The ride name is filled in only from the ride reply, so matching it shows the screen has
        // loaded.
        await(() -> text(detail, R.id.ride_name).equals("Pune to Mumbai"));
        return detail;
    }

    @Test
    public void splashWithoutSessionOpensLogin() throws Exception {
        // With no stored session, Splash's next screen is login.
        assertEquals(LoginActivity.class.getName(), next(Robolectric.setupActivity(Splash.class)));
    }

    @Test
    public void splashVerifiesStoredSession() throws Exception {
        logIn("token-1");
        // The tracking id is cleared so the assertion below shows that Splash stored 7 again from
        // the server's verify reply.
        prefs.putTrackingId(0);
        Splash splash = Robolectric.setupActivity(Splash.class);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(DetailActivity.class.getName(), next(splash));
        assertEquals(7, prefs.getTrackingId());

        // A token the server never issued fails verification, and Splash then opens login.
        prefs.putAccessToken("expired");
        Splash again = Robolectric.setupActivity(Splash.class);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), next(again));
    }

    @Test
    public void loginStoresSessionAndOpensRide() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.password)).setText("truck123");
        // The click only sends the request. next() waits for the reply to open the ride screen.
        login.findViewById(R.id.login).performClick();
        assertEquals(DetailActivity.class.getName(), next(login));
        assertTrue(prefs.isLoggedIn());
        // The stored token must be one the server now maps to this mobile.
        assertEquals(MOBILE, server.sessions.get(prefs.getAccessToken()));
        assertEquals(7, prefs.getTrackingId());
    }

    @Test
    public void loginRefusedOrEmptyStays() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile)).setText(MOBILE);
        // The password is still empty, so this toast comes from the local check and no request is
        // sent.
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter mobile number and password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        // The refusal text comes from the body of the server's 200 reply and is shown unchanged.
        await(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.isLoggedIn());
        // A refused login leaves the screen open and the session flag unset.
        assertFalse(login.isFinishing());
    }

    @Test
    public void rideDetailsShown() throws Exception {
        DetailActivity detail = detailWithRide();
        assertEquals("From: Pune", text(detail, R.id.from));
        // Date and time are the two halves of the ride's deliveryTimeDate.
        assertEquals("Delivery Date: 2026-12-28", text(detail, R.id.delivery_date));
        assertEquals("Delivery Time: 10:30:00", text(detail, R.id.time_stamp));
        assertEquals("Assigned", text(detail, R.id.ride_status));

        // With a stale token the ride load fails, and the only requirement is that the loading
        // dialog closes.
        prefs.putAccessToken("stale");
        Robolectric.setupActivity(DetailActivity.class);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startAndStopRide() throws Exception {
        DetailActivity detail = detailWithRide();
        detail.findViewById(R.id.start).performClick();
        // The status is read on the server side, because the click only sends a request.
        await(() -> "In Transit".equals(server.rides.get(7).status.value));
        await(() -> "Ride started".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.stop).performClick();
        // Stop is expected to leave the ride in DriverServer.DELIVERED.
        await(() -> DriverServer.DELIVERED.equals(server.rides.get(7).status.value));
    }

    @Test
    public void preLoadingConfirmed() throws Exception {
        DetailActivity detail = detailWithRide();
        detail.findViewById(R.id.preloading).performClick();
        await(() -> "Loading".equals(server.rides.get(7).status.value));
    }

    @Test
    public void rideCallsReportNetworkFailure() throws Exception {
        DetailActivity detail = detailWithRide();
        // With the server stopped, each of the three buttons must still answer with a toast.
        server.stop();
        for (int id : new int[]{R.id.start, R.id.stop, R.id.preloading}) {
            // Counting toasts, rather than matching text, accepts any failure message as long as
            // each click adds one.
            int shown = ShadowToast.shownToastCount();
            detail.findViewById(id).performClick();
            await(() -> ShadowToast.shownToastCount() > shown);
            // Idles again so each click's queued work, including the listener re-enable noted in
            // tearDown, finishes before the next click.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void refusedCallOffersRetry() throws Exception {
        DetailActivity detail = detailWithRide();
        // With a stale token the start call is refused, and a "Network Error" dialog appears.
        prefs.putAccessToken("stale");
        detail.findViewById(R.id.start).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Network Error".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The refused call must leave the ride unchanged.
        assertEquals("Assigned", server.rides.get(7).status.value);
        // The valid token is restored before Retry, so only a resent request can move the ride to
        // "In Transit".
        prefs.putAccessToken("token-1");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "In Transit".equals(server.rides.get(7).status.value));
    }

    @Test
    // Native graphics, so that a photo that is gone decodes to null as on a device.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void proofOfDeliveryUploaded() throws Exception {
        DetailActivity detail = detailWithRide();
        detail.findViewById(R.id.proof_of_delivery).performClick();
        MaterialDialog wayPoints = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView list = wayPoints.getListView();
        // The ride has two waypoints, one per row.
        assertEquals(2, list.getAdapter().getCount());
        // Picks the row at position 1, the second waypoint.
        wayPoints.onItemClick(list, list.getAdapter().getView(1, null, list), 1, 1);

        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Two taps add two photos, so two proof files are expected.
        picker.findViewById(R.id.add_image).performClick();
        picker.findViewById(R.id.add_image).performClick();
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> server.proofs.size() == 2);
        // Every stored file name must match this pattern: image 1 or 2, truckImage 1 or 2, ending
        // in png.
        assertTrue(server.proofs.keySet().stream().allMatch(name -> name.matches("72/image[12]-truckImage[12].*png")));

        // A refused upload and a photo that cannot be decoded both close the loader.
        prefs.putAccessToken("stale");
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog uploading = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A different latest dialog means the upload finished and replaced its loader.
        await(() -> ShadowDialog.getLatestDialog() != uploading);
        assertFalse(uploading.isShowing());
        // Deleting the cached camera files leaves photos that cannot be decoded.
        for (File photo : app.getCacheDir().listFiles((dir, name) -> name.startsWith("camera"))) photo.delete();
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        // There is no await here, because a decode failure closes the loader within the click
        // itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void mapDrawsRouteThroughWayPoints() throws Exception {
        // Location permission is granted first, so the map screen goes on to draw instead of
        // asking.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        DetailActivity detail = detailWithRide();
        detail.findViewById(R.id.launch_map).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The map is built from the intent DetailActivity started, so it gets that ride's extras.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
        await(() -> !fragment.map.polylines.isEmpty());
        assertEquals(4, fragment.map.markers.size());
        assertEquals("Lonavala", fragment.map.markers.get(1).getTitle());
        assertNotNull(fragment.map.camera);
        List<LatLng> path = fragment.map.polylines.get(0).getPoints();
        // The polyline decoded from the server's reply has four points. They are compared to 1e-5,
        // the precision of the encoding.
        assertEquals(4, path.size());
        assertEquals(18.9894, path.get(2).latitude, 1e-5);
        assertEquals(72.8777, path.get(3).longitude, 1e-5);

        // Leaving before the route arrives drops the request and its loader. A silent client
        // holds the server, which answers one connection at a time.
        Socket busy = new Socket("localhost", new URL(server.url()).getPort());
        ActivityController<MapActivity> left = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapFragment leftFragment = (MapFragment) left.get().getFragmentManager().findFragmentById(R.id.map);
        left.destroy();
        // Destroying the activity must dismiss its loading dialog, even though the request is
        // still pending.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        busy.close();
        // Once the server is free, about 500 ms of idling gives any late reply time to land. None
        // may be drawn on the destroyed screen's map.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(leftFragment.map.polylines.isEmpty());
    }

    @Test
    public void mapWithoutPermissionAsksFirst() throws Exception {
        DetailActivity detail = detailWithRide();
        detail.findViewById(R.id.launch_map).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        ShadowLooper.idleMainLooper();
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
        // Without the permission, the map asks for it and adds no markers.
        assertNotNull(shadowOf(map).getLastRequestedPermission());
        assertTrue(fragment.map.markers.isEmpty());
    }

    @Test
    public void pastRidesListsDelivered() throws Exception {
        logIn("token-1");
        PastRides past = Robolectric.setupActivity(PastRides.class);
        RecyclerView list = past.findViewById(R.id.recyclerView);
        // Waits until the first item has view type 1, the type the ride row is created with below.
        await(() -> list.getAdapter().getItemViewType(0) == 1);
        // Only one ride is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Nashik to Pune", ((TextView) holder.itemView.findViewById(R.id.ride_name)).getText().toString());
    }

    @Test
    public void logoutEndsSession() throws Exception {
        DetailActivity detail = detailWithRide();
        // Calls the menu handler directly with a fake item, so no inflated menu is needed.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The Splash intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shadowOf(detail).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Splash.class.getName(), next(detail));
        assertFalse(prefs.isLoggedIn());
        // Logout also removes the session on the server.
        assertTrue(server.sessions.isEmpty());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void locationSentWhileRideShown() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        DetailActivity detail = detailWithRide();
        // Showing the ride is what starts LocationService.
        assertEquals(LocationService.class.getName(),
                shadowOf(detail).getNextStartedService().getComponent().getClassName());
        // Robolectric records started services without running them, so the test creates one
        // itself to register its listener.
        Robolectric.buildService(LocationService.class).create();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.75);
        location.setLongitude(73.4);
        // The shadow LocationManager passes this fix to the registered listener, which sends it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        await(() -> server.locations.contains("18.75,73.4"));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        DetailActivity detail = detailWithRide();
        detail.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        // Advancing the clock 3 seconds ends the first press's window, so the next Back only shows
        // the toast again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        // A second press inside the window finishes the screen.
        assertTrue(detail.isFinishing());
    }
}
