/*
 * Plays VAST video ads under Robolectric. Main starts AdActivity with the video action, openPlayer
 * builds it and takes the VpaidLayout that is the content view's first child, and prepare reports
 * an 8 s video so playback starts. Tests move the main looper's clock to drive quartile tracking,
 * the icon's offset and the end card, then check tracking requests, beacons, started intents and
 * listener events. The same player is also checked inside the 360 banner, and XmlParser is checked
 * directly on an inline document. closeAds resets the static VpaidLayout.isShowing and
 * AbstractAdView.hasWindowFocus flags, because static state outlives each test instance.
 */
package com.ads.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** Job 5 (video ads), the video half of job 6 (cached video) and the VAST banner of job 7. */
public class VideoTest extends AdTestBase {
    /**
     * Every AdActivity opened, so closeAds can tear down any left running.
     */
    private final List<ActivityController<AdActivity>> opened = new ArrayList<ActivityController<AdActivity>>();
    /**
     * The last intent openPlayer took; kept as a field so its polling lambda can assign it.
     */
    private Intent started;

    @Override
    protected String answer() {
        return "video";
    }

    @After
    public void closeAds() {
        for (ActivityController<AdActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                // Pause and stop come before destroy, following the order Android uses.
                controller.pause().stop().destroy();
            }
        }
        // The static flag would otherwise carry a showing player over into the next test.
        VpaidLayout.isShowing = false;
        // A banner left on the host counts as focused, which refuses the next test's banner.
        AbstractAdView.hasWindowFocus = false;
    }

    @Test
    public void videoAdPlaysTracksOpensItsClickAndClosesAfterItsEndCard() throws Exception {
        Main main = createMain();
        main.startInterstitialAd(AdConfig.AdType.video);
        VpaidLayout player = openPlayer();
        assertEquals(server.url() + "/media/ad.mp4", shadowOf(player.videoPlayer).getVideoURIString());
        ShadowVideoView video = prepare(player);
        waitForEvent("onAdShowing");
        // The impression beacon and the start tracking request each arrive once after prepare.
        waitFor(() -> server.requests("/beacon/impression").size() == 1 && server.requests("/track/start").size() == 1);

        // A second video request while one plays is refused, and /video stays at one request.
        main.startInterstitialAd(AdConfig.AdType.video);
        waitForEvent("onIntegrationError");
        assertEquals(1, server.requests("/video").size());

        // A click on the video opens the click-through in BrowserActivity and sends one click
        // tracking request.
        player.videoPlayer.performClick();
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(server.url() + "/page/click", click.getDataString());
        waitForEvent("onAdClickedListener");
        waitFor(() -> server.requests("/track/click").size() == 1);

        // Completing the video adds the end card as the player's last child; after idle(0) runs
        // the due tasks, the top bar is hidden.
        video.getOnCompletionListener().onCompletion(null);
        VpaidLayout.EndcardWebView endcard = (VpaidLayout.EndcardWebView) player.getChildAt(player.getChildCount() - 1);
        assertTrue(shadowOf(endcard).getLastLoadDataWithBaseURL().data.contains(server.url() + "/page/endcard"));
        idle(0);
        assertEquals(View.GONE, player.topBar.getVisibility());
        // A link inside the end card starts a plain ACTION_VIEW intent, not BrowserActivity.
        shadowOf(endcard).getWebViewClient().shouldOverrideUrlLoading(endcard, server.url() + "/page/endcard");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.url() + "/page/endcard", link.getDataString());
        shadowOf(endcard).getWebViewClient().onPageFinished(endcard, null);
        // One second after the end card's page finishes, its close control can be found in the
        // activity by id.
        idle(1);
        View close = opened.get(0).get().findViewById(439759797);
        close.performClick();
        idle(0);
        assertTrue(opened.get(0).get().isFinishing());
        opened.get(0).pause().stop().destroy();
        waitForEvent("onAdClosed");
        assertFalse(VpaidLayout.isShowing);
        // Closing sends the complete and close tracking requests, each once.
        waitFor(() -> server.requests("/track/complete").size() == 1 && server.requests("/track/close").size() == 1);
    }

    @Test
    public void progressSendsQuartilesAndShowsTheIconAtItsOffset() throws Exception {
        createMain().startInterstitialAd(AdConfig.AdType.video);
        VpaidLayout player = openPlayer();
        // The icon's offset is read as 2 before prepare, so playback starts with the offset
        // already known.
        waitFor(() -> player.iconOffsetSeconds == 2);
        ShadowVideoView video = prepare(player);
        idle(0);
        assertEquals(View.GONE, player.iconView.getVisibility());

        // With an 8 s video, 4100 ms is past the first quartile (2000 ms), the midpoint (4000 ms)
        // and the icon's 2 s offset, but short of the third quartile (6000 ms); one second of
        // looper time lets the progress check run.
        player.videoPlayer.seekTo(4100);
        idle(1);
        assertEquals(View.VISIBLE, player.iconView.getVisibility());
        waitFor(() -> server.requests("/track/iconView?iconView=1").size() == 1
                && server.requests("/track/midpoint").size() == 1 && server.requests("/track/firstQuartile").size() == 1);
        assertTrue(server.requests("/track/thirdQuartile").isEmpty());

        // Completion sends the third quartile that the seek skipped, along with complete.
        video.getOnCompletionListener().onCompletion(null);
        waitFor(() -> server.requests("/track/thirdQuartile").size() == 1 && server.requests("/track/complete").size() == 1);
    }

    @Test
    public void iconTapWhilePlayingOpensItsPageAndStopsTheBannerVideo() throws Exception {
        createMain().start360BannerAd(activity);
        AbstractAdView adView = (AbstractAdView) ((ViewGroup) activity.findViewById(70700)).getChildAt(0);
        waitFor(() -> adView.vpaidLayout != null);
        VpaidLayout player = adView.vpaidLayout;
        waitFor(() -> player.iconOffsetSeconds == 2);
        prepare(player);
        // The icon as loadIcon hands it on for a document whose icon has a click-through url.
        new VpaidLayout.IconLoader(player, server.url() + "/page/icon", player.creative.getIconParser(), null, null, null)
                .onComplete(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // idle(0) lets the loaded bitmap reach the icon view; a tap then opens the icon's page and
        // leaves the banner's video not playing.
        idle(0);
        player.iconView.performClick();
        assertEquals(server.url() + "/page/icon", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(player.videoPlayer.isPlaying());
    }

    @Test
    public void parserReadsPastUnknownElementsAndKeepsTheErrorUrlOutOfTheDescription() throws Throwable {
        // Unknown elements such as Campaign and AdParameters sit at several depths; the parser
        // must skip them and still read Advertiser, the linear ClickThrough and the companion's
        // HTMLResource, while the Error url must not become the description.
        XmlParser parser = new XmlParser(new StringReader("<VAST><Ad><Error>http://ads.example/error</Error>"
                + "<Campaign>Spring sale</Campaign><Advertiser>Shop</Advertiser><Creative><Linear><Campaign>Spring</Campaign>"
                + "<VideoClicks><Campaign>Spring</Campaign><ClickThrough>http://ads.example/click</ClickThrough></VideoClicks></Linear></Creative>"
                + "<Creative AdID=\"endcard\"><CompanionAds><Companion><AdParameters>{}</AdParameters>"
                + "<HTMLResource>card</HTMLResource></Companion></CompanionAds></Creative></Ad></VAST>"));
        assertNull(parser.getAdDescription());
        assertEquals("Shop", parser.getAdvertiser());
        // The linear creative has no AdID, so it is stored under AbstractAdView.creativeKey(); the
        // companion is stored under its AdID, endcard.
        assertEquals("http://ads.example/click", ((XmlParser.Creative) parser.getCompanionAds().get(AbstractAdView.creativeKey())).getVideoClickThrough());
        assertEquals("card", ((XmlParser.CompanionAdParser) parser.getCompanionAds().get("endcard")).getHtmlUrl());
    }

    @Test
    public void vastErrorDocumentReportsItsCode() throws Exception {
        server.answer("video-error");
        createMain().startInterstitialAd(AdConfig.AdType.video);
        // The VAST error document's code reaches onAdError, and no activity is started.
        waitForEvent("onAdError 303");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void smartwallAnsweredWithVastWithoutMediaFileReportsIt() throws Exception {
        server.answer("video-nomedia");
        createMain().startInterstitialAd(AdConfig.AdType.smartwall);
        // A smartwall answered with VAST that has no media file reports that, and no activity is
        // started.
        waitForEvent("onAdError No media file");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cachedVideoIsShownOnRequest() throws Exception {
        AdConfig.setCachingEnabled(true);
        Main main = createMain();
        main.startInterstitialAd(AdConfig.AdType.video);
        waitForEvent("onAdCached video");
        // With caching on, the video is stored and reported, and nothing is started until
        // showCachedAd.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.showCachedAd(AdConfig.AdType.video);
        VpaidLayout player = openPlayer();
        assertEquals(server.url() + "/media/ad.mp4", shadowOf(player.videoPlayer).getVideoURIString());
    }

    @Test
    public void bannerAnsweredWithVastPlaysAndClosesInTheBanner() throws Exception {
        createMain().start360BannerAd(activity);
        ViewGroup banner = (ViewGroup) activity.findViewById(70700);
        AbstractAdView adView = (AbstractAdView) banner.getChildAt(0);
        waitFor(() -> adView.vpaidLayout != null);
        VpaidLayout player = adView.vpaidLayout;
        // In the banner the player is added to the AbstractAdView itself, not to an activity.
        assertEquals(adView, player.getParent());
        assertEquals(server.url() + "/media/ad.mp4", shadowOf(player.videoPlayer).getVideoURIString());

        prepare(player).getOnCompletionListener().onCompletion(null);
        VpaidLayout.EndcardWebView endcard = (VpaidLayout.EndcardWebView) player.getChildAt(player.getChildCount() - 1);
        shadowOf(endcard).getWebViewClient().onPageFinished(endcard, null);
        idle(1);
        activity.findViewById(439759797).performClick();
        waitForEvent("onCloseListener");
        // Closing removes the player and its close control from the banner and leaves the banner
        // able to load again.
        assertEquals(null, player.getParent());
        assertEquals(null, activity.findViewById(439759797));
        assertTrue(adView.canLoad);
    }

    /** Opens the AdActivity the SDK started, as Android would, and returns its player. */
    private VpaidLayout openPlayer() throws Exception {
        waitFor(() -> (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The intent must carry AdActivity.videoAction(), not only name AdActivity.
        assertEquals(AdActivity.videoAction(), started.getAction());
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, started).setup();
        opened.add(controller);
        // The player is the first child of the activity's content frame.
        return (VpaidLayout) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The player reports an 8 s video ready, as the media player would. */
    private ShadowVideoView prepare(VpaidLayout player) {
        ShadowVideoView video = shadowOf(player.videoPlayer);
        // The duration is set before onPrepared fires, so the player sees 8000 ms when it handles
        // the prepared call.
        video.setDuration(8000);
        video.getOnPreparedListener().onPrepared(null);
        return video;
    }

    private void idle(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs the tasks that fall
        // due; 0 runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
