/*
 * Robolectric tests for QuizActivity that check its layout, its ad timing, its back handling, how
 * it keeps the high score, its upgrade link and how it talks to the user. Each test builds a real
 * activity and calls methods on its JavaScript bridge, myInterface, directly, as the page would.
 * It then advances the paused main looper so that posted or delayed work runs. Results are read
 * from Robolectric shadows of the WebView, dialogs, toasts and started intents. The high-score
 * test uses a second activity instance to show that the score outlives the first one.
 */
package org.jalvatix.android.sqlserverinterviewfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * Path shared by the market: link and the https: link in the upgrade test, so the two expected
     * URIs differ only in their prefix.
     */
    private static final String LISTING = "details?id=org.jalvatix.android.oraclequizpremium";

    /**
     * setup() runs create, start, postCreate, resume and visible, so the layout is attached and
     * measured before any assertion.
     */
    private static QuizActivity start() {
        return Robolectric.buildActivity(QuizActivity.class).setup().get();
    }

    /**
     * Advances the main looper clock by millis and runs every task that falls due in that span;
     * with 0 it runs only tasks that are already due.
     */
    private static void passMillis(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Robolectric's WebView has no engine, and a WebView hands its frame to the engine: this one
     * keeps the frame that its parent lays out, as a device's engine does.
     */
    @Implements(WebView.class)
    public static class ShadowLaidOutWebView extends ShadowWebView {

        @RealObject
        WebView webView;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(ViewFrame.class, webView).setFrame(left, top, right, bottom);
        }

        @ForType(View.class)
        interface ViewFrame {
            @Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }
    }

    @Test
    @Config(shadows = ShadowLaidOutWebView.class)
    public void startShowsBannerAboveWebViewAndLoadsThePageWithTheBridge() throws Exception {
        QuizActivity activity = start();
        LinearLayout layout = (LinearLayout) activity.webView.getParent();
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        assertTrue(layout.getChildAt(0) instanceof AdView);
        assertSame(activity.webView, layout.getChildAt(1));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        ShadowWebView web = shadowOf(activity.webView);
        assertSame(activity.myInterface, web.getJavascriptInterface("android"));
        // Setup loads no page yet; the load is posted to the looper and falls due within 100 ms.
        assertNull(web.getLastLoadedUrl());
        passMillis(100);
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());

        // A 50 dp banner in pixels: at density 1.0 this is 50, at 2.0 it is 100.
        int banner = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        assertEquals(banner, layout.getChildAt(0).getHeight());
        // The WebView is the second child of a vertical layout, so its top equals the banner
        // height.
        assertEquals(banner, activity.webView.getTop());
        int width = layout.getWidth();
        // The page must be told the space left below the banner, not the full parent height.
        int height = ((View) layout.getParent()).getHeight() - banner;
        assertTrue(width > 0 && height > 0);
        assertEquals(width, activity.myInterface.getScreenWidth());
        assertEquals(height, activity.myInterface.getScreenHeight());

        // The page has to define the functions that the activity calls through javascript: URLs.
        try (InputStream page = activity.getAssets().open("index.html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("function _PHONE_BACK_PRESSED()"));
            assertTrue(html.contains("function _SET_HIGH_SCORE_IN_JAVASCRIPT("));
        }
    }

    @Test
    public void everyFifthAnswerShowsALoadedInterstitial() {
        QuizActivity activity = start();
        for (int answer = 1; answer <= 4; answer++) {
            activity.myInterface.onNextQuestion();
        }
        assertNull(ShadowDialog.getLatestDialog());
        activity.myInterface.onNextQuestion();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        // Closing the ad loads the next one, which shows at the 10th answer.
        first.cancel();
        // A dialog's dismiss listener is sent through a message, so the looper must run before
        // onAdClosed can load the next ad.
        passMillis(0);
        for (int answer = 6; answer <= 10; answer++) {
            activity.myInterface.onNextQuestion();
        }
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        // While it is still open none is loaded, so the 15th answer is skipped.
        for (int answer = 11; answer <= 15; answer++) {
            activity.myInterface.onNextQuestion();
        }
        // If the 15th answer had shown an ad, a new dialog would be the latest one.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesTheMenuAndIsHandedToThePageElsewhere() {
        QuizActivity activity = start();
        // With the current activity set to 1, back goes to the page as a javascript: URL and the
        // activity stays open.
        activity.myInterface.setCurrentActivity(1);
        activity.onBackPressed();
        assertEquals("javascript:_PHONE_BACK_PRESSED()",
                shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        activity.myInterface.setCurrentActivity(0);
        // With 0, back falls through to the default, which finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void highScoreSurvivesPausesAndIsSentToTheNextPage() {
        // The score is set on an instance that is then fully destroyed, so the second instance can
        // get it only from storage that outlives an activity.
        ActivityController<QuizActivity> first = Robolectric.buildActivity(QuizActivity.class).setup();
        first.get().myInterface.setCurrentHighScore(7);
        first.pause().stop().destroy();

        ActivityController<QuizActivity> second = Robolectric.buildActivity(QuizActivity.class).setup();
        // A pause and resume must not reset the restored score.
        second.pause().resume();
        QuizActivity activity = second.get();
        passMillis(100);
        // The reply is posted, so right after the call the last URL is still the page itself.
        activity.myInterface.requestHighScore();
        assertEquals("file:///android_asset/index.html",
                shadowOf(activity.webView).getLastLoadedUrl());
        passMillis(100);
        // The space before 7 matches how the activity formats the call.
        assertEquals("javascript:_SET_HIGH_SCORE_IN_JAVASCRIPT( 7)",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void upgradeOpensTheStoreListingOrElseItsWebPage() {
        QuizActivity activity = start();
        activity.myInterface.launchUpgrade();
        // By default Robolectric records a started intent even when no app resolves it, so the
        // market: link is tried first.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://" + LISTING, market.getDataString());

        // Only a browser is installed: the market: link finds no app.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/" + LISTING));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // checkActivities(true) makes starting an intent that no activity resolves throw, and only
        // the https intent is registered, so the activity has to fall back to it.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.myInterface.launchUpgrade();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void toastAndHapticFeedbackReachTheUser() {
        QuizActivity activity = start();
        activity.myInterface.toast("Right answer: TOP");
        assertEquals("Right answer: TOP", ShadowToast.getTextOfLatestToast());
        activity.myInterface.hapticFeedback();
        assertEquals(10, shadowOf(activity.webView).lastHapticFeedbackPerformed());
    }
}
