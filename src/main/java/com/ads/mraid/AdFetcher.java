package com.ads.mraid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Gets a video ad, a VAST document, and opens AdActivity's video branch with the media file's url
 * as the intent data. With caching on the ad is stored instead and reported cached;
 * showCachedAd hands it back through loadVideo. The video request and a smartwall answered with
 * VAST both end here.
 */
final class AdFetcher implements LoadCallback<String> {
    /**
     * The parser of the latest video ad, read by AdActivity when it builds the player.
     */
    private static XmlParser xmlParser;
    private final Context context;
    private final Main main;
    private final MainThreadAdListener listener;

    AdFetcher(Context context, Main main, MainThreadAdListener listener) {
        this.context = context;
        this.main = main;
        this.listener = listener;
    }

    static XmlParser getXmlParser() {
        return xmlParser;
    }

    /**
     * Requests a video ad on its own thread; the answer comes to onComplete.
     */
    void load() {
        start();
    }

    public void start() {
        try {
            // Exceptions anywhere in this block are only logged, so when the request never starts
            // the listener is not told.
            Url.init(context);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("supports", DeviceInfo.getDeviceCapabilities(context) + ""));
            params.add(new BasicNameValuePair("cache", AdConfig.isCachingEnabled() ? "1" : "0"));
            if (AdConfig.isTestMode()) {
                params.add(new BasicNameValuePair("sdk_test", "1"));
            }
            String url = Url.build(Url.UrlKey.video, null);
            // The request runs off the calling thread, with this object as its callback.
            new Thread(new FormPostTask(context, this, params, url, 0L, true), "VideoAd").start();
        } catch (Exception e) {
            Logger.errorWithThrowable("Error while calling video", e);
        }
    }

    public void onComplete(String response) {
        Logger.info("video xml: " + response);
        loadResponse(response, false);
    }

    /**
     * A missing answer means no ad; any other goes to parseJson.
     *
     * @param smartwall true when the smartwall request was answered with VAST
     */
    void loadResponse(String response, boolean smartwall) {
        if (response == null || response.equals("")) {
            listener.noAdListener();
            return;
        }
        parseJson(response, smartwall);
    }

    /**
     * Parses the VAST. With caching on the document and its media url are stored (a smartwall
     * also under its own type, which showCachedAd(smartwall) checks) and onAdCached is reported;
     * otherwise the video is shown.
     */
    void parseJson(String json, boolean smartwall) {
        // When parse returns null it has already told the listener why, so nothing more is
        // reported here.
        String mediaUrl = parse(json);
        if (mediaUrl == null) {
            return;
        }
        if (!AdConfig.isCachingEnabled()) {
            show(mediaUrl);
            return;
        }
        try {
            main.saveVideoJson(json, mediaUrl);
            if (smartwall) {
                main.saveJson(AdConfig.AdType.smartwall, json);
                main.setSmartWallAd(true);
            }
            // Reached only when every save succeeded. A failed save reports onAdError instead, so
            // the listener never gets both.
            listener.onAdCached(smartwall ? AdConfig.AdType.smartwall : AdConfig.AdType.video);
        } catch (Exception e) {
            Logger.errorWithThrowable("Video not cached", e);
            listener.onAdError("Video not cached: " + e.getMessage());
        }
    }

    /**
     * Shows a cached video: the stored VAST and its media url.
     */
    void loadVideo(String json, String url) {
        // Parsing again points xmlParser at this ad before the activity reads it. The stored url
        // is shown, not the url the parse finds.
        if (parse(json) != null) {
            show(url);
        }
    }

    /**
     * Parses the VAST and keeps the parser for AdActivity. Returns the linear creative's media url,
     * or null after reporting why there is none: a VAST error document reports its code.
     */
    private String parse(String json) {
        try {
            XmlParser parser = new XmlParser(new StringReader(json));
            // A missing creative or media file map gives no media url and ends in the no-media
            // error, not an exception.
            XmlParser.Creative creative = (XmlParser.Creative) parser.getCompanionAds().get(AbstractAdView.creativeKey());
            HashMap<String, Object> mediaFile = null;
            if (creative != null && creative.getMediaFiles() != null) {
                mediaFile = creative.getMediaFiles().get(AbstractAdView.mediaFileKey());
            }
            Object mediaUrl = mediaFile == null ? null : mediaFile.get(AbstractAdView.mediaUrlKey());
            if (mediaUrl == null || mediaUrl.toString().equals("")) {
                Logger.warn("No media file in the video ad");
                listener.onAdError("No media file in the video ad");
                return null;
            }
            // Stored only after a media url is found, so a failed parse leaves the previous ad's
            // parser in place for AdActivity.
            xmlParser = parser;
            return mediaUrl.toString();
        } catch (XmlParser.VastException e) {
            Logger.warn(e.getMessage());
            listener.onAdErrorWithCode(e.getCode(), e.getMessage());
        } catch (XmlParser.InvalidVastXML e) {
            Logger.warnWithThrowable("Invalid video ad", e);
            listener.onAdError(e.getMessage());
        } catch (Throwable e) {
            Logger.warnWithThrowable("Invalid video ad", e);
            listener.onAdError("Invalid video ad");
        }
        return null;
    }

    /**
     * Opens AdActivity's video branch with the media url as the intent data.
     */
    private void show(String mediaUrl) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.setAction(AdActivity.videoAction());
        intent.setData(Uri.parse(mediaUrl));
        // An application context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
