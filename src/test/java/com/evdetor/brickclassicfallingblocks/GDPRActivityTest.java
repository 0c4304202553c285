/*
 * Robolectric tests that start GDPRActivity and check which outcome it reaches. A loopback
 * HttpServer answers the country lookups. Call reads the okhttp3.base.url property and sends every
 * request to this server with its own path kept. advertisingId() fills the Settings.Secure keys
 * that AdvertisingIdClient reads. Each test then checks three things: the flipper page shown, the
 * gdpr_result value in the consent preferences, and whether IntroActivity was started.
 */
package com.evdetor.brickclassicfallingblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GDPRActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    // answers of the first lookup ("/") and the fallback ("/country/"); null drops the connection
    private volatile String firstAnswer;
    private volatile String secondAnswer;
    /**
     * One status for both paths; a non-2xx value such as 429 still sends the body.
     */
    private volatile int status = 200;

    @Before
    public void startLookupServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context catches every path: "/country/" gets secondAnswer, any other path gets
        // firstAnswer.
        server.createContext("/", exchange -> {
            String answer = exchange.getRequestURI().getPath().equals("/country/") ? secondAnswer : firstAnswer;
            // With a null answer no headers are sent, and close() drops the connection, so the
            // client's read fails with an IOException.
            if (answer != null) {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The port is known only after start(), so the property is set after it.
        System.setProperty("okhttp3.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopLookupServer() {
        // Cleared so requests outside these tests use their written URLs again.
        System.clearProperty("okhttp3.base.url");
        server.stop(0);
    }

    private SharedPreferences consent() {
        // Must match the preference file name the activity writes; a different name would make
        // every stored-value check read an empty file.
        return context.getSharedPreferences("gdpr_consent_1.0.0", Context.MODE_PRIVATE);
    }

    /**
     * Without this call advertising_id stays absent, and AdvertisingIdClient then throws
     * IOException; a limited value of 1 means tracking is limited.
     */
    private void advertisingId(String id, int limited) {
        Settings.Secure.putString(context.getContentResolver(), "advertising_id", id);
        Settings.Secure.putInt(context.getContentResolver(), "limit_ad_tracking", limited);
    }

    /** Starts the exported GDPRActivity from the manifest and waits until it opened the intro or a page. */
    private Activity start() throws Exception {
        // The activity is found by name in the manifest and must be exported, and it is started
        // with an explicit intent.
        ComponentName name = new ComponentName(context, context.getPackageName() + ".GDPRActivity");
        assertTrue(context.getPackageManager().getActivityInfo(name, 0).exported);
        Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, new Intent().setComponent(name)).setup().get();
        // The lookup answers on its own thread, so each pass sleeps 20 ms and then idles the main
        // looper to run what was posted. It gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && !pageShown(activity)) {
            assertTrue("no outcome in 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static boolean pageShown(Activity activity) {
        View flipper = activity.findViewById(R.id.view_flipper);
        return flipper != null && flipper.getVisibility() == View.VISIBLE;
    }

    private static int page(Activity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.view_flipper)).getDisplayedChild();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean introOpened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // activity gives null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(IntroActivity.class.getName());
    }

    private static void clickAction(Activity activity) {
        activity.findViewById(R.id.action_button).performClick();
        // Runs the work posted by the click before the caller checks finishing or started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listedCountryShowsTheFormAndAcceptOpensTheIntro() throws Exception {
        // A listed country with an advertising ID and unlimited tracking should show the form on
        // page 0.
        firstAnswer = "DE";
        advertisingId("38400000-8cf0-11bd-b23e-10b96e40000d", 0);
        Activity activity = start();
        assertEquals(0, page(activity));
        Spanned form = (Spanned) ((TextView) activity.findViewById(R.id.text)).getText();
        assertTrue(form.toString().contains(context.getString(R.string.app_name)));
        // The form text must carry exactly two link spans.
        assertEquals(2, form.getSpans(0, form.length(), URLSpan.class).length);

        // Accept stores true at once and switches to page 1 with the accepted message; the action
        // button then opens the intro.
        activity.findViewById(R.id.accept_button).performClick();
        assertTrue(consent().getBoolean("gdpr_result", false));
        assertEquals(1, page(activity));
        assertEquals(context.getString(R.string.gdpr_accepted), text(activity, R.id.message_text));
        clickAction(activity);
        assertTrue(introOpened(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineIsStoredAndAStoredChoiceDecidesWhetherTheFormShowsAgain() throws Exception {
        firstAnswer = "DE";
        advertisingId("38400000-8cf0-11bd-b23e-10b96e40000d", 0);
        Activity activity = start();
        activity.findViewById(R.id.reject_button).performClick();
        assertFalse(consent().getBoolean("gdpr_result", true));
        assertEquals(context.getString(R.string.gdpr_declined), text(activity, R.id.message_text));

        // A stored false still shows the form again, while a stored true opens the intro without
        // showing the flipper.
        Activity again = start();
        assertEquals(0, page(again));
        assertFalse(introOpened(again));

        consent().edit().putBoolean("gdpr_result", true).commit();
        Activity accepted = start();
        assertTrue(introOpened(accepted));
        assertFalse(pageShown(accepted));
    }

    @Test
    public void offlineOpensTheIntroAndStoresNothing() throws Exception {
        // With no mobile or wifi network info the device is offline, so even a listed answer must
        // lead to the intro and leave nothing stored.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        firstAnswer = "DE";
        Activity activity = start();
        assertTrue(introOpened(activity));
        assertFalse(consent().contains("gdpr_result"));
    }

    @Test
    public void countryOutsideTheListAcceptsOnlyWhenNothingWasStored() throws Exception {
        // An unlisted country stores true only when no value exists; the stored false at the
        // second start must survive.
        firstAnswer = "US";
        assertTrue(introOpened(start()));
        assertTrue(consent().getBoolean("gdpr_result", false));

        consent().edit().putBoolean("gdpr_result", false).commit();
        assertTrue(introOpened(start()));
        assertFalse(consent().getBoolean("gdpr_result", true));
    }

    @Test
    public void noAdvertisingIdOrLimitedTrackingShowsTheErrorPage() throws Exception {
        // With no advertising ID set, page 1 shows the error text and false is stored. Action then
        // closes without opening the intro.
        firstAnswer = "FR";
        Activity activity = start();
        assertEquals(1, page(activity));
        assertEquals(context.getString(R.string.gdpr_error), text(activity, R.id.message_text));
        assertFalse(consent().getBoolean("gdpr_result", true));
        clickAction(activity);
        assertTrue(activity.isFinishing());
        assertFalse(introOpened(activity));

        // Limited tracking also gives the error page, but an already stored true is left as it is.
        consent().edit().putBoolean("gdpr_result", true).commit();
        advertisingId("38400000-8cf0-11bd-b23e-10b96e40000d", 1);
        assertEquals(1, page(start()));
        assertTrue(consent().getBoolean("gdpr_result", false));
    }

    @Test
    public void whenTheFirstLookupFailsTheSecondDecides() throws Exception {
        // The first lookup drops its connection, so the "/country/" answer decides, with the same
        // results as the unlisted-country test.
        firstAnswer = null;
        secondAnswer = "US";
        assertTrue(introOpened(start()));
        assertTrue(consent().getBoolean("gdpr_result", false));
        consent().edit().putBoolean("gdpr_result", false).commit();
        assertTrue(introOpened(start()));
        assertFalse(consent().getBoolean("gdpr_result", true));

        // With the fallback answering DE and no advertising ID, page 1 shows and, unlike the
        // first-lookup case, no value is stored.
        consent().edit().clear().commit();
        secondAnswer = "DE";
        Activity activity = start();
        assertEquals(1, page(activity));
        assertFalse(consent().contains("gdpr_result"));
    }

    @Test
    public void anErrorStatusFromEitherLookupStoresNoChoice() throws Exception {
        // An error status with a body on either lookup opens the intro without storing anything.
        status = 429;
        firstAnswer = "{\"error\": \"rate limited\"}";
        assertTrue(introOpened(start()));
        assertFalse(consent().contains("gdpr_result"));

        firstAnswer = null;
        secondAnswer = "Too many requests";
        assertTrue(introOpened(start()));
        assertFalse(consent().contains("gdpr_result"));
    }
}
