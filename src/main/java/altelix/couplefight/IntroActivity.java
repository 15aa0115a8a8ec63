/*
 * Decides where a launch goes after showing a full-screen interstitial ad. onCreate turns on debug
 * logging only for debuggable builds, clears the passcode unlock flag and starts
 * loadInterstitialAd. That method shows a large centred spinner and blocks touch until the ad
 * answers. A failed load, a dismissed ad and a failed show each restore touch and call
 * routeAfterAd. routeAfterAd then lets routeFromIntent choose the main screen, the store listing
 * or a link from the launching intent's "action" extra. The fields pgbar and interstitialAd are
 * shared by these callbacks, so pgbar must be created before the load starts.
 */
package altelix.couplefight;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.db.AppInfo;
import util.AppUtils;
import app.db.DebugLog;
import app.db.PasscodePrefs;
import app.db.StringUtils;

public class IntroActivity extends BaseActivity {

    AlertDialog.Builder dialogBuilder = null;
    ProgressBar pgbar = null;
    InterstitialAd interstitialAd;

    /**
     * Every way the ad can end funnels through this one method.
     */
    private void routeAfterAd() {
        routeFromIntent();
    }

    private void openMainActivity() {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and drops anything
        // above it, rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(),

                R.anim.anim_slide_in_from_right, R.anim.anim_slide_out_from_right);


        // Skips navigation if this screen is already closing, so a late second route cannot start
        // a duplicate main screen.
        if (!isFinishing()) {

            startActivity(intent, options.toBundle());

            // Removes the intro from the back stack so Back from the main screen does not return
            // here.
            finish();


        }

    }

    private void openStoreListing() {

        // Any failure to start the store intent, for example no app able to handle it, shows a
        // toast instead of crashing; the caller still finishes.
        try {

            startActivity(AppInfo.storeIntent(getPackageName()));

        } catch (Exception e) {

            Toast.makeText(this, "Sorry. This device is not supported.", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * No extras or no "action" opens the main screen. "UPDATE" opens the store listing and
     * finishes. "URL_LINK" opens the link and finishes, or opens the main screen when the link is
     * missing or empty. "MESSAGE" opens the main screen. Any other action returns without
     * navigating.
     */
    public void routeFromIntent() {

        if (getIntent().getExtras() != null) {
            // Extras present but no "action" leaves action null, and the checks fall through to
            // the main screen at the end.
            String action = getIntent().getStringExtra("action");

            DebugLog.log("TAG", "=============== FCM호출 =============== action : " + action);


            if (action != null) {

                if (action.equals("UPDATE")) {
                    openStoreListing();
                    finish();
                    return;
                }

                if (action.equals("URL_LINK")) {
                    String link = "";

                    // A Bundle holds each key once, so at most one "link" value is read; "title"
                    // and "message" are only logged.
                    for (String key : getIntent().getExtras().keySet()) {
                        if (key.equals("title")) {
                            DebugLog.log(IntroActivity.class.getSimpleName(), "title :" + getIntent().getExtras().getString(key));
                        } else if (key.equals("message")) {
                            DebugLog.log(IntroActivity.class.getSimpleName(), "message :" + getIntent().getExtras().getString(key));
                        } else if (key.equals("link")) {
                            link = getIntent().getExtras().getString(key);
                        }

                    }


                    DebugLog.log(IntroActivity.class.getSimpleName(), "link :" + link);
                if (StringUtils.isEmpty(link)) {
                    openMainActivity();
                    return;
                }
                    // The link opens in whatever app handles its URI, and the intro then closes
                    // instead of going to the main screen.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }

                // Unknown actions stay on this screen
                if (!action.equals("MESSAGE")) {
                    return;
                }
            }
        }
        // Reached when there are no extras, the action is null, or the action is "MESSAGE".
        openMainActivity();
    }

    public void loadInterstitialAd() {
        RelativeLayout mainlayout = (RelativeLayout) findViewById(R.id.intromainLayout);
        pgbar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        // These sizes are in pixels, so the spinner is 550 by 550 pixels whatever the screen
        // density, centred by the rule below.
        RelativeLayout.LayoutParams pgparam = new RelativeLayout.LayoutParams(550, 550);

        pgparam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainlayout.addView(pgbar, pgparam);
        // Disable touch

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Touch stays blocked until one of the load callbacks clears it, so the user cannot act on
        // the screen while the ad loads.
        pgbar.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the callbacks below run later on the main
        // thread.
        InterstitialAd.load(this,this.getString(R.string.full_banner_ad_unit_id), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {

                    interstitialAd = ad;

                    // Touch is restored and the spinner hidden before the ad takes over the
                    // screen.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    pgbar.setVisibility(View.GONE);
                    interstitialAd.show(IntroActivity.this);


                    // Dismissal and a failed show both reset the ad, restore touch and route on,
                    // so navigation happens whichever way the ad ends.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Called when fullscreen content is dismissed.
                            interstitialAd = null;

                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            routeAfterAd();

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            // Called when fullscreen content failed to show.
                            interstitialAd = null;

                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            routeAfterAd();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            // Called when fullscreen content is shown.
                        }
                    });

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    // When no ad loads, the app still leaves the spinner and routes on from the
                    // intent.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    pgbar.setVisibility(View.GONE);
                    interstitialAd = null;

                    routeAfterAd();

                }
            });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);


        DebugLog.enabled = AppUtils.isDebuggable(this);

        // Resetting this flag makes MainActivity ask for the passcode again on each launch that
        // passes through this screen.
        PasscodePrefs.putBoolean(this, "unlockPasscode", false);

        // Navigation only happens from the ad callbacks, so nothing leaves this screen until the
        // load answers.
        loadInterstitialAd();


    }
}
