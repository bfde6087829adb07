/*
 * Robolectric tests for the website screens, activities that load pages from an asset folder named
 * after their class into R.id.webView1. open passes an optional page through the NAVIGATION_PAGE
 * extra and makes the activity visible. Assertions then read the WebView shadow's last loaded URL,
 * history, reload and go-back counts, and the clients the screen installed. Shared behaviour is
 * checked on one screen from each of the three families in FAMILIES, while page resolution,
 * downloads and geolocation are checked on particular screens.
 */
package com.torvadex.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class WebsiteScreensTest {

    /** One screen of each of the three families the website screens come in. */
    private static final Class<?>[] FAMILIES = {Website164298.class, Website168945.class, Website186573.class};

    /**
     * setup().visible() runs create through resume and attaches the window, so key events and menu
     * clicks reach the activity.
     */
    private static ActivityController<? extends Activity> open(Class<?> screen, String page) {
        Intent intent = new Intent();
        if (page != null) {
            intent.putExtra("com.torvadex.tourism.NAVIGATION_PAGE", page);
        }
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().visible();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    private static String loaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static String asset(Class<?> screen, String page) {
        return "file:///android_asset/" + screen.getSimpleName() + page;
    }

    @Test
    public void everyScreenShowsItsBundledDefaultPage() throws Exception {
        // The loop stops before position 12, which the start list labels Podcast. Opening each
        // asset and then closing it checks that the file exists, because open throws if it is
        // missing.
        for (int i = 0; i < 12; i++) {
            Class<?> screen = StartActivity.SECTIONS[i];
            Activity activity = open(screen, null).get();
            assertEquals(asset(screen, "/index.html"), loaded(activity));
            activity.getAssets().open(screen.getSimpleName() + "/index.html").close();
        }
    }

    @Test
    public void namedPageLoadsFromTheScreensAssetFolder() {
        // A page extra is appended to the folder path as given, fragment included.
        assertEquals(asset(Website164298.class, "/index.html#top"), loaded(open(Website164298.class, "/index.html#top").get()));
        assertEquals(asset(Website168945.class, "/index.html#top"), loaded(open(Website168945.class, "/index.html#top").get()));
        assertEquals(asset(Website186573.class, "/page2.html"), loaded(open(Website186573.class, "/page2.html").get()));
    }

    @Test
    public void pageClimbingOutOfTheFolderLoadsTheDefaultPage() {
        // Pages that resolve outside the screen's folder, whether through a plain .. or a
        // percent-encoded %2e%2e, are replaced by the folder's index.html, while /a/../index.html
        // stays inside and loads unchanged.
        assertEquals(asset(Website217880.class, "/index.html"), loaded(open(Website217880.class, "/../Website186573/index.html").get()));
        assertEquals(asset(Website217880.class, "/index.html"), loaded(open(Website217880.class, "/a/%2e%2e/../x.html").get()));
        assertEquals(asset(Website217880.class, "/a/../index.html"), loaded(open(Website217880.class, "/a/../index.html").get()));
    }

    @Test
    public void backWalksPageHistoryFirstThenLeaves() {
        for (Class<?> screen : FAMILIES) {
            Activity activity = open(screen, null).get();
            // With history, a back press is consumed and calls goBack once without finishing;
            // without history, the down and up pair finishes the activity.
            shadowOf(webView(activity)).setCanGoBack(true);
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
            assertFalse(activity.isFinishing());

            shadowOf(webView(activity)).setCanGoBack(false);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void refreshReloadsAndHomeReturnsToTheStartScreen() {
        for (Class<?> screen : FAMILIES) {
            Activity activity = open(screen, null).get();
            shadowOf(activity).clickMenuItem(R.id.refresh);
            assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());

            // Home has to start StartActivity with FLAG_ACTIVITY_CLEAR_TOP set.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void historySurvivesRecreationWithoutAPageExtra() {
        ActivityController<? extends Activity> controller = open(Website186573.class, null);
        // After recreation with no page extra, the screen reloads the page from its saved history
        // rather than index.html.
        shadowOf(webView(controller.get())).pushEntryToHistory(asset(Website186573.class, "/page2.html"));
        controller.recreate();
        assertEquals(asset(Website186573.class, "/page2.html"), loaded(controller.get()));
    }

    @Test
    public void loadingShowsSpinnerAndDialogUntilThePageEnds() {
        for (Class<?> screen : FAMILIES) {
            Activity activity = open(screen, null).get();
            // The options menu is built by hand so that the refresh item's action view, which
            // serves as the spinner, can be inspected.
            RoboMenu menu = new RoboMenu(activity);
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            MenuItem refresh = menu.findItem(R.id.refresh);
            WebView webView = webView(activity);

            // A completed load leaves no spinner. onPageStarted adds the action view and shows
            // dialog 0, and onPageFinished removes both.
            shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
            assertNull(refresh.getActionView());

            shadowOf(webView).getWebViewClient().onPageStarted(webView, loaded(activity), null);
            assertNotNull(screen.getSimpleName(), refresh.getActionView());
            assertTrue(shadowOf(activity).getDialogById(0).isShowing());

            shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded(activity));
            assertNull(refresh.getActionView());
            assertNull(shadowOf(activity).getDialogById(0));
        }
    }

    @Test
    public void downloadsGoToTheSystemAndGeolocationFollowsTheScreen() {
        Activity activity = open(Website165613.class, null).get();
        // A download is handed to the system as an ACTION_VIEW intent for its URL.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart("http://localhost/guide.pdf", "agent", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/guide.pdf", view.getDataString());

        // The first callback writes answers[0], and only if that value is true does the next one
        // write answers[1]. The asserts therefore require Website165613 to grant location and
        // Website194904 to refuse it.
        boolean[] answers = new boolean[2];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers[answers[0] ? 1 : 0] = allow;
        shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("file://", callback);
        shadowOf(webView(open(Website194904.class, null).get())).getWebChromeClient().onGeolocationPermissionsShowPrompt("file://", callback);
        assertTrue(answers[0]);
        assertFalse(answers[1]);
    }
}
