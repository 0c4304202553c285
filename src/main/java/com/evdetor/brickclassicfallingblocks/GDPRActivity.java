/*
 * Decides whether to ask the user for ad consent before opening the intro screen. onCreate starts
 * a country lookup over the network, and a second service is tried if the first call fails; no
 * network, an error, or a country outside the listed set leads to IntroActivity. For a listed
 * country, the advertising ID info is fetched off the main thread, the layout is inflated only
 * then, and the stored choice decides between the intro, the accept/decline form or an error page.
 * That choice is one boolean in shared preferences, written by saveConsent and read by
 * hasStoredConsent and getStoredConsent.
 */
package com.evdetor.brickclassicfallingblocks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GDPRActivity extends AppCompatActivity {
    // countries where the user is asked for consent
    private static final String[] EEA_COUNTRIES = new String[]{"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "CH", "GB"};
    /**
     * The view fields stay null until initViews runs, so showConsentForm, showMessage and
     * setActionButton may only be used after it.
     */
    private ViewFlipper viewFlipper;

    private LinearLayout actionButton;

    private TextView messageText;
    private TextView privacyText;
    private TextView acceptButton;
    private TextView declineButton;
    private TextView actionText;

    /**
     * Gives true only when the mobile or Wi-Fi network is CONNECTED. Other network types count as
     * offline, and any exception, such as a missing permission, gives false.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info != null && info.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception ex) {
            return false;
        }
    }

    private void showConsentForm() {
        String label = getAppLabel(this);
        // The localized message must contain both 15-character policy phrases searched for below;
        // each one becomes a link span covering exactly those 15 characters.
        String message = getString(R.string.gdpr_message, label);
        int indexA = message.indexOf("Appodeal Policy");
        SpannableString string = new SpannableString(message);
        string.setSpan(new URLSpan("https://www.appodeal.com/privacy-policy"), indexA, indexA + 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexP = message.indexOf("Pollfish Policy");
        string.setSpan(new URLSpan("https://www.pollfish.com/terms/respondent"), indexP, indexP + 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the URL spans respond to taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(string);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons overwrite any stored choice and then flip to the message page with
                // launch true, so its action button opens the intro.
                saveConsent(GDPRActivity.this, true);
                showMessage(getString(R.string.gdpr_accepted), true);
            }
        });
        String decline = getString(R.string.gdpr_decline).toUpperCase();
        SpannableString declineString = new SpannableString(decline);
        declineString.setSpan(new UnderlineSpan(), 0, declineString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        declineButton.setText(declineString, TextView.BufferType.SPANNABLE);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConsent(GDPRActivity.this, false);
                showMessage(getString(R.string.gdpr_declined), true);
            }
        });
        // Makes the flipper visible once its texts and listeners are in place.
        viewFlipper.setVisibility(View.VISIBLE);
    }

    private void checkUserRegion() {
        // Without a connection, no lookup is tried and nothing is stored.
        if (!isNetworkConnected()) {
            openIntro();
            return;
        }
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.a(2L, TimeUnit.SECONDS);
            builder.b(2L, TimeUnit.SECONDS);
            final OkHttpClient client = builder.a();

            Request.Builder request = new Request.Builder();
            request.b("https://api.wipmania.com");
            // enqueue runs the request asynchronously, and OkHttp delivers its callbacks on a
            // worker thread, not the main thread.
            client.newCall(request.a()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An error status carries no country, so nothing is stored.
                    if (response == null || !response.isSuccessful()) {
                        openIntro();
                        return;
                    }
                    try {
                        ResponseBody body = response.d();
                        if (body == null) {
                            openIntro();
                            return;
                        }
                        String country = body.v();
                        if (country == null || country.isEmpty()) {
                            openIntro();
                            return;
                        }
                        // Only the last two characters of the reply are compared with the list, so
                        // a reply ending in "DE" matches; the comparison is case sensitive against
                        // upper-case codes.
                        country = country.substring(country.length() - 2);
                        // Outside the list, consent is recorded as given unless a choice is
                        // already stored, so an earlier decline is kept.
                        if (!Arrays.asList(EEA_COUNTRIES).contains(country)) {
                            if (!hasStoredConsent(getApplicationContext()))
                                saveConsent(GDPRActivity.this, true);
                            openIntro();
                            return;
                        }
                        // AdvertisingIdTask reads the advertising ID off the main thread and hands
                        // the result to onResult in onPostExecute, which AsyncTask runs on the
                        // main thread, where views may be built.
                        new AdvertisingIdTask(new AdvertisingIdCallback() {
                            @Override
                            public void onResult(AdvertisingIdClient.Info info) {
                                // Inflates the layout and binds the view fields before any of them
                                // is used below.
                                initViews();
                                // A null info means the lookup failed and is treated like limited
                                // ad tracking. A decline is stored if no choice is stored yet, and
                                // the error page (child 1) is shown with launch false, so its
                                // button finishes without opening the intro.
                                if (info == null || info.isLimitAdTrackingEnabled()) {
                                    if (!hasStoredConsent(getApplicationContext()))
                                        saveConsent(GDPRActivity.this, false);
                                    viewFlipper.setDisplayedChild(1);
                                    viewFlipper.setVisibility(View.VISIBLE);
                                    showMessage(getString(R.string.gdpr_error), false);
                                } else {
                                    // Only a stored accept skips the form; with no stored choice,
                                    // or a stored decline (getStoredConsent false), the form is
                                    // shown again.
                                    if (!hasStoredConsent(getApplicationContext())) {
                                        showConsentForm();
                                    } else {
                                        if (getStoredConsent(getApplicationContext())) {
                                            openIntro();
                                        } else {
                                            showConsentForm();
                                        }
                                    }
                                }
                            }
                        }).execute(getApplicationContext());
                    } catch (Exception ex) {
                        openIntro();
                    }
                }

                @Override
                public void onFailure(Call call, IOException exception) {
                    // The failed call is cancelled before the same client is reused for the second
                    // request.
                    call.cancel();
                    // fall back to a second country lookup service
                    try {
                        Request.Builder request = new Request.Builder();
                        request.b("https://ipapi.co/country/");
                        client.newCall(request.a()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException exception) {
                                call.cancel();
                                openIntro();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response == null || !response.isSuccessful()) {
                                    openIntro();
                                    return;
                                }
                                try {
                                    ResponseBody body = response.d();
                                    if (body == null) {
                                        openIntro();
                                        return;
                                    }
                                    String country = body.v();
                                    if (country == null || country.isEmpty()) {
                                        openIntro();
                                        return;
                                    }
                                    // Unlike the first lookup, the whole reply is compared without
                                    // taking its last two characters, so it must be exactly a
                                    // listed code.
                                    if (!Arrays.asList(EEA_COUNTRIES).contains(country)) {
                                        // As in the first lookup, an earlier decline is kept.
                                        if (!hasStoredConsent(getApplicationContext()))
                                            saveConsent(GDPRActivity.this, true);
                                        openIntro();
                                    } else {
                                        new AdvertisingIdTask(new AdvertisingIdCallback() {
                                            @Override
                                            public void onResult(AdvertisingIdClient.Info info) {
                                                initViews();
                                                // Unlike the first lookup, this branch stores no
                                                // decline before showing the error page.
                                                if (info == null || info.isLimitAdTrackingEnabled()) {
                                                    viewFlipper.setDisplayedChild(1);
                                                    viewFlipper.setVisibility(View.VISIBLE);
                                                    showMessage(getString(R.string.gdpr_error), false);
                                                } else {
                                                    if (!hasStoredConsent(getApplicationContext())) {
                                                        showConsentForm();
                                                    } else {
                                                        if (getStoredConsent(getApplicationContext())) {
                                                            openIntro();
                                                        } else {
                                                            showConsentForm();
                                                        }
                                                    }
                                                }
                                            }
                                        }).execute(getApplicationContext());
                                    }
                                } catch (Exception ex) {
                                    openIntro();
                                }
                            }
                        });

                    } catch (Exception ex) {
                        openIntro();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or enqueuing the first request also leads to the intro.
            openIntro();
        }
    }

    /**
     * Finishing removes this activity from the back stack, so Back from the intro does not return
     * here.
     */
    private void openIntro() {
        Intent mainIntent = new Intent(GDPRActivity.this, IntroActivity.class);
        GDPRActivity.this.startActivity(mainIntent);
        GDPRActivity.this.finish();
    }

    private void showMessage(String message, boolean launch) {
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageText.setText(message);
        String action = getString(R.string.gdpr_message_read_more).toUpperCase();
        SpannableString actionString = new SpannableString(action);
        actionString.setSpan(new UnderlineSpan(), 0, actionString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionText.setText(actionString);
        setActionButton(launch);
        // Flips to the message page only from the form page (child 0), with slide animations; when
        // the error path has already shown child 1 directly, no flip happens.
        if (viewFlipper.getDisplayedChild() == 0) {
            viewFlipper.setInAnimation(this, R.anim.flip_in_from_right);
            viewFlipper.setOutAnimation(this, R.anim.flip_out_to_left);
            viewFlipper.showNext();
        }
    }

    /**
     * With launch true, the button opens the intro and then finishes; with false, it only finishes
     * this activity.
     */
    private void setActionButton(final boolean launch) {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (launch) {
                    Intent mainIntent = new Intent(GDPRActivity.this, IntroActivity.class);
                    GDPRActivity.this.startActivity(mainIntent);
                }
                GDPRActivity.this.finish();
            }
        });
    }

    private void initViews() {
        // setContentView is deferred to here, so the activity sets no layout of its own while the
        // lookups run.
        setContentView(R.layout.activity_gdpr);
        privacyText = findViewById(R.id.text);
        acceptButton = findViewById(R.id.accept_button);
        declineButton = findViewById(R.id.reject_button);
        messageText = findViewById(R.id.message_text);
        actionButton = findViewById(R.id.action_button);
        actionText = findViewById(R.id.action_text);
        viewFlipper = findViewById(R.id.view_flipper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUserRegion();
    }

    private boolean hasStoredConsent(Context context) {
        // All three preference helpers use the same file and key. hasStoredConsent separates
        // "never asked" from a stored decline, which getStoredConsent cannot do alone because it
        // returns false for both.
        SharedPreferences preferences = context.getSharedPreferences("gdpr_consent_1.0.0", Context.MODE_PRIVATE);
        return preferences.contains("gdpr_result");
    }

    private boolean getStoredConsent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("gdpr_consent_1.0.0", Context.MODE_PRIVATE);
        return preferences.getBoolean("gdpr_result", false);
    }

    public static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A label resource id of 0 means the manifest gives a literal label, so nonLocalizedLabel
        // is used instead of a string lookup.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private void saveConsent(Context context, boolean result) {
        // apply writes asynchronously: later reads in this process see the value at once, but it
        // reaches storage later.
        context.getSharedPreferences("gdpr_consent_1.0.0", Context.MODE_PRIVATE)
                .edit().putBoolean("gdpr_result", result).apply();
    }

    private interface AdvertisingIdCallback {
        void onResult(AdvertisingIdClient.Info info);
    }

    /**
     * Static, so the task itself holds no reference to the activity; it keeps only the callback,
     * which does refer to the activity.
     */
    private static class AdvertisingIdTask extends AsyncTask<Context, Void, AdvertisingIdClient.Info> {
        private AdvertisingIdCallback callback;

        public AdvertisingIdTask(AdvertisingIdCallback callback) {
            this.callback = callback;
        }

        @Override
        protected AdvertisingIdClient.Info doInBackground(Context... contexts) {
            try {
                // Any exception yields null, which the callbacks treat like limited ad tracking.
                return AdvertisingIdClient.getAdvertisingIdInfo(contexts[0]);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(AdvertisingIdClient.Info info) {
            super.onPostExecute(info);
            callback.onResult(info);
        }
    }
}
