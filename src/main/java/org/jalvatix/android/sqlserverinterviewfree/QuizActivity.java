package org.jalvatix.android.sqlserverinterviewfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Main class for SQL Server Interview Free.
 */
public class QuizActivity extends Activity {

    WebView webView;
    int numQuestionsAnswered = 0;
    JavaScriptInterface myInterface;
    private AdView mAdView;
    int activityType = 0;
    int inMemoryHighScore;
    private InterstitialAd mInterstitialAd;
    SharedPreferences sharedPreferences;

    /**
     * Renaming the file or key below makes previously saved high scores unreachable.
     */
    private final String SHARED_PREFS_FILE_NAME = "sqls_interview_quiz_app_prefs";
    private final String TIME_TRIAL_HIGH_SCORE_TAG = "sqls_interview_tt_high_score";

    /**
     * Called when the activity is first created.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads are initialised before any ad view is created or loaded.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Private to this app; getHighScore yields 0 until a score has been saved.
        sharedPreferences = this.getSharedPreferences(
                SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
        inMemoryHighScore = getHighScore();

        final LinearLayout layout = new LinearLayout(this);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        GestureDetector.SimpleOnGestureListener sogl = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                // Returning true marks every fling as consumed.
                return true;
            }
        };

        final GestureDetector gd = new GestureDetector(this, sogl);

        webView = new WebView(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // When the detector reports a gesture (a fling, since onFling returns true), the
                // event is not passed on to the WebView's own handling, so flings do not scroll
                // the page.
                return gd.onTouchEvent(event) || super
                        .onTouchEvent(event);
            }
        };

        webView.setScrollContainer(false);
        webView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 0, 0));

        webView.getSettings().setJavaScriptEnabled(true);

        // The page load is posted 100 ms later, so the "android" bridge added below is already
        // registered when index.html runs its scripts.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("file:///android_asset/index.html");
            }
        }, 100);

        myInterface = new JavaScriptInterface(webView, this);

        webView.addJavascriptInterface(myInterface, "android");

        webView.setHapticFeedbackEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // create the banner ad view.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        mInterstitialAd = new InterstitialAd(this);

        // The listener is attached before the first load so that every closed interstitial
        // triggers a new request.
        mInterstitialAd.setAdListener(getAdListener());

        // Vertical layout: the banner sits above the WebView.
        layout.addView(mAdView);
        layout.addView(webView);

        setContentView(layout);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        new Thread() {
            public void run() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }.run();
    }

    /**
     * Saves the int high score for the user.
     */
    public void saveHighScore() {

        // Saves a record of what the highest streak was...
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putInt(TIME_TRIAL_HIGH_SCORE_TAG, inMemoryHighScore);
        mEditor.apply();
        // flushes the data to the file synchronously.
        mEditor.commit();
    }

    /**
     * Returns the high score for the user.
     * 
     * @return The high score of the time trial mode.
     */
    public int getHighScore() {

        // Gets the high score for the user.
        return sharedPreferences.getInt(TIME_TRIAL_HIGH_SCORE_TAG, 0);
    }

    /**
     * Vibrates the phone.
     */
    public void vibrate() {

        // haptic feedback through the web view
        webView.performHapticFeedback(10);

    }

    /**
     * This is some android specific methods to prevent the back button from
     * closing the application and to navigate back to the main menu instead.
     */
    @Override
    public void onBackPressed() {

        // activityType is set by the page through setCurrentActivity; 0, the default, lets the
        // system close the activity, and any other value hands the back press to the page's
        // _PHONE_BACK_PRESSED().
        if (activityType == 0) {
            super.onBackPressed();
        } else {
            // prevent the back button from closing the activity and let the
            // page handle it
            webView.loadUrl("javascript:_PHONE_BACK_PRESSED()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores whatever the page last reported through setCurrentHighScore; if it never reported
        // one, the saved score read in onCreate is kept.
        saveHighScore();

    }

    /**
     * Triggers once the next question is answered. Every fifth question
     * shows an interstitial ad to the user.
     */
    public void onNextQuestion() {

        numQuestionsAnswered++;
        // Shows an ad after questions 5, 10, 15 and so on.
        if (numQuestionsAnswered % 5 == 0) {
            showInterstitialAd();
        }
    }

    private void showInterstitialAd() {

        // Bridge methods are called off the UI thread, so the ad is shown on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // If no ad is ready, this slot is skipped and the next try comes five questions
                // later.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });
    }

    /**
     * Creates a listener that loads a new interstitial once the current one
     * has been closed.
     *
     * @return ad listener.
     */
    public AdListener getAdListener() {

        return new AdListener() {

            /**
             * Called when the interstitial is closed; loads the next one.
             */
            @Override
            public void onAdClosed() {

                // request a new interstitial...
                new Thread() {
                    public void run() {
                        // Requests the next interstitial so one can be ready for the next fifth
                        // question.
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }.run();
            }
        };
    }

    /**
     * This is the class interface responsible for passing the java code to
     * natively query the device for information. Every method exposed to the
     * page must have the annotation JavascriptInterface.
     */
    final class JavaScriptInterface {

        WebView webView;
        QuizActivity quiz;

        /**
         * Constructs the javaScriptInterface for the webView.
         *
         * @param webView The web view
         * @param act     The current activity
         */
        JavaScriptInterface(WebView webView, QuizActivity act) {
            this.webView = webView;
            quiz = act;
        }

        /**
         * return the width of the web view.
         *
         * @return The width in pixels
         */
        @JavascriptInterface
        public int getScreenWidth() {

            // Returns 0 if the view has not been laid out yet.
            return webView.getWidth();
        }

        /**
         * return the height of the web view.
         *
         * @return The height in pixels
         */
        @JavascriptInterface
        public int getScreenHeight() {

            return webView.getHeight();
        }

        @JavascriptInterface
        public void onNextQuestion() {
            quiz.onNextQuestion();
        }

        @JavascriptInterface
        public void hapticFeedback() {
            quiz.vibrate();
        }

        @JavascriptInterface
        public void setCurrentActivity(int type) {

            // Written from the bridge and read in onBackPressed.
            quiz.activityType = type;
        }

        @JavascriptInterface
        public void setCurrentHighScore(int highScore) {
            quiz.inMemoryHighScore = highScore;
        }

        @JavascriptInterface
        public void launchUpgrade() {
            getPackageName();
            final Uri uri = Uri.parse("market://details?id="
                    + "org.jalvatix.android.oraclequizpremium");
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // Opens the store app; if no app handles market: links, the same listing opens in a
            // browser.
            try {
                startActivity(goToMarket);

            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + "org.jalvatix.android.oraclequizpremium")));
            }

        }

        @JavascriptInterface
        public void requestHighScore() {

            // The score is read when the page asks, not when the script runs.
            final int score = getHighScore();
            // loadUrl has to run on the UI thread, and postDelayed queues it there; the value is
            // sent as a plain int literal.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page must define _SET_HIGH_SCORE_IN_JAVASCRIPT to receive the value.
                    webView.loadUrl("javascript:_SET_HIGH_SCORE_IN_JAVASCRIPT( " + score + ")");
                }
            }, 100);
        }

        @JavascriptInterface
        public void toast(String message) {
            Toast.makeText(quiz, message, Toast.LENGTH_SHORT).show();
        }


    }
}
