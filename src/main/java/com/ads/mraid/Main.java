/*
 * Runs the public ad-request side of the SDK. The constructor stores this instance and a
 * main-thread listener in static fields and starts an asynchronous setup check. Interstitial-style
 * or 360 banner requests made while that check runs are parked in a map and replayed once it
 * passes. Later requests pass a chain of gates (validation state, SDK-enabled flag, cooldown
 * times, an ad already on screen) before an AdRequest posts form parameters on a background
 * thread. The answer is either cached through the superclass or routed by parseAdJson to a loader
 * chosen by the answer's ad type, and showCachedAd later feeds cached answers back through the
 * same routing. Many message and key strings are rebuilt at run time by two delta decoders over
 * private byte arrays.
 */
package com.ads.mraid;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives control to all types of Ads (banner, interstitial)
 */
public final class Main extends AdCache {
	/**
	 * The field initializer for validationListener runs right after super(activity) and before
	 * this body, so the listener exists when start() is called below. new Handler() binds to the
	 * looper of the constructing thread; if that throws, the catch only logs and messageHandler
	 * keeps whatever value it had before. A null activity reports an integration error and never
	 * starts validation, so isValidationInProgress stays false and later requests are not queued.
	 */
	public Main(Activity activity) {
		 //Initializing the Main instance and configuring it.
		super(activity);
		try {
			Logger.info(decode(stringPool[80], 502, -stringPool[44]) + DeviceInfo.getPlatform());
			// Static, so the most recently constructed instance replaces any earlier one for code
			// that reads Main.main, such as the video case of showCachedAd.
			Main.main = this;
			handler = new Handler();
			// The whole class reports results through this static listener, so one value is shared
			// by every instance and replaced by each constructor.
			messageHandler = new MainThreadAdListener(handler);

			if (activity == null) {
				messageHandler.onIntegrationError(decode(-stringPool[146], 464, 59));
			} else {
				Url.init(activity);
				validationListener.start();
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}



	/**
	 * Callback that receives the result of the integration validation
	 */
	LoadCallback<Boolean> validationListener = new SetupCheck(this);

	/**
	 * Starts the ads that were requested while validation was in progress
	 */
	final void startQueuedAds() {
		try {
			// Any exception from the replay is logged here, so the validation callback that calls
			// this never sees it.
			enableAd();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}



	/**
	 * Requests parked while validation runs. Keys are ad type names plus two keys for the 360
	 * banner, one mapped to true and one holding the Activity. Because keys repeat, three
	 * smartwall calls during validation collapse into one replayed call, and a second banner call
	 * overwrites the stored activity.
	 */
	private final HashMap<String, Object> queuedRequests = new HashMap<String, Object>();

	/**
	 * Replays queued requests in a fixed order: smartwall, overlay, appwall, video, interstitial,
	 * then the 360 banner, and empties the queue.
	 */
	protected final void enableAd() {
		try {
			decode(stringPool[2], 214, stringPool[411]);
			Logger.debug();
			// Each replayed call runs after SetupCheck.onComplete has cleared
			// isValidationInProgress, so it goes through the normal gates instead of queueing
			// again, and it can still be refused by those gates.
			if (queuedRequests.containsKey(AdConfig.AdType.smartwall.toString())) {
				startInterstitialAd(AdConfig.AdType.smartwall);
			}
			if (queuedRequests.containsKey(AdConfig.AdType.overlay.toString())) {
				startInterstitialAd(AdConfig.AdType.overlay);
			}

			if (queuedRequests.containsKey(AdConfig.AdType.appwall.toString())) {
				startInterstitialAd(AdConfig.AdType.appwall);
			}
			if (queuedRequests.containsKey(AdConfig.AdType.video.toString())) {
				startInterstitialAd(AdConfig.AdType.video);
			}
			if (queuedRequests.containsKey(AdConfig.AdType.interstitial.toString())) {
				startInterstitialAd(AdConfig.AdType.interstitial);
			}
			// The banner replay checks the flag key, then reads the Activity from the second key
			// that start360BannerAd stored alongside it, using the same decode arguments.
			if (queuedRequests.containsKey(decode(stringPool[849], (enableFeatureByID | 0x383), stringPool[1102]))) {
				start360BannerAd((Activity) queuedRequests.get(decode(stringPool[31], (stringPool[31] | 0x188), stringPool[71])));
			}
			// This method is reached only after a passed validation; if validation fails, the
			// entries stay in the map.
			queuedRequests.clear();
		} catch (Exception e) {
			Logger.error(decode(stringPool[2], 534, stringPool[608]), e);
		}
	}

	/**
	 * This starts the Interstitial (SmartWall , AppWall , Interstitial) Ad can be called
	 * when the circumstances are appropriate for showing a Ad, At the start up of an Application for example.<br></br>
	 * If the ad units type is specified the respective ad unit will be shown
	 *
	 * @param adType type of the ad to request
	 */
	@Override
	public final synchronized void startInterstitialAd(AdConfig.AdType adType) {
		try {

			// While the setup check runs the request is only recorded by type name; the early
			// return means no cooldown time is read or set for it yet.
			if (isValidationInProgress) {
				queuedRequests.put(adType.toString(), true);
				return;
			}

			// A failed validation drops the request without any listener call.
			if (isIntegrationIssue) {
				return;
			}

			Logger.info(decode(stringPool[80], 605, stringPool[28]) + adType);

			if(context == null || !isSDKEnabled(context)){
				messageHandler.onIntegrationError(decode(stringPool[390], (stringPool[390] | 0x10f), ((stringPool[390] | 0x10f) & 0xf5)));
				return;
			}

			// Video has its own next-call time and every other type shares one. The comparison is
			// strict, so a call made exactly at the stored time passes, while a stored time 5000
			// ms ahead of now rejects the call with an integration error.
			if (adType == AdConfig.AdType.video) {
				long nextVideoAdCallTime = getNextVideoAdCallTime(context);
				if (nextVideoAdCallTime > System.currentTimeMillis()) {
					messageHandler.onIntegrationError(decode(-stringPool[1003], 652, -stringPool[5]));
					return;
				}
			} else {
				// If the normal ad call is placed before the cooldown limit time
				long nextAdCallTime = getNextAdCallTime(context);
				if (nextAdCallTime > System.currentTimeMillis()) {
					messageHandler.onIntegrationError(adType + decode(stringPool[66], 923, stringPool[652] - 1));
					return;
				}
			}

			/** Activity is already Active or not. */
			if (AdActivity.isActive()) {
				messageHandler.onAdError(decode(stringPool[335], 334, stringPool[677]));
				return;
			}
			// Refuses a new request for a type for which isAdAvailable returns true.
			if (isAdAvailable(adType)) {
				messageHandler.onAdError(adType + decode(stringPool[66], 403, stringPool[652] - 1));
				return;
			}

			// AdSession.init runs only after every gate has passed; the request itself is sent by
			// AdRequest.start, which also stores the next-call time.
			AdRequest adRequest = new AdRequest(this, adType);
			AdSession.init(context);

			adRequest.start();


		} catch (Exception e) {
			Logger.warn(decode(stringPool[2], 821, stringPool[40]), e);
		}
	}

	/**
	 * Parses a json and prepares the Ad unit based on the ad type <br/> 
	 * 
	 * @param json adJson string 
	 */
	@Override
	protected final synchronized void parseAdJson(String json) {
		try {

			// SDK_INT above ECLAIR_MR1 means API level 8 or later; on older devices a body
			// carrying the marker falls through to the plain JSON branch below.
			if(json.contains(decode(stringPool[854], 513, stringPool[37])) && Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
				new AdFetcher(context, this, messageHandler).parseJson(json,true);
			} else {

				JSONObject jObject = new JSONObject(json); //Convert the string to json object
				// Missing or null keys fall back to 0, an empty message and an empty type, so an
				// answer without a code reaches dispatchErrorCode as code 0 instead of throwing.
				final int errorCode = jObject.isNull(decode(stringPool[0], (stringPool[0] | 0x33a), stringPool[18])) ? 0 : jObject.getInt(decode(stringPool[0], (stringPool[0] | 0x33a), stringPool[18]));
				final String errorMessage = jObject.isNull(decode(stringPool[27], 220, stringPool[944])) ? "" : jObject.getString(decode(stringPool[27], 220, stringPool[944]));
				final String adType = jObject.isNull(decode(stringPool[31], (stringPool[31] | 0x141), stringPool[18])) ? "" : jObject.getString(decode(stringPool[31], (stringPool[31] | 0x141), stringPool[18]));

				// Only code 200 with a non-empty type is routed; any other code, or 200 with no
				// type, goes to dispatchErrorCode with the parsed code and message.
				if (errorCode == HttpURLConnection.HTTP_OK && !adType.equals("")) {
					// The first branch matches its type ignoring case, the overlay branch needs
					// one of four exact spellings, and a type matching none of the branches ends
					// in noAdListener.
					if (adType.equalsIgnoreCase(decode(stringPool[335], (stringPool[335] | 0x309), stringPool[57]))) {
						AppWallDialog.handleResponse(context, jObject, messageHandler);
					} else {
						if (adType.equals(decode(-stringPool[90], 505, -stringPool[114]))|| 
								adType.equals(decode(stringPool[2]+1, 962, -stringPool[402])) || 
								adType.equals(decode(stringPool[2]+1, 654, -stringPool[402])) || 
								adType.equals(decode(stringPool[2]+1, (enableFeatureByID | 0x191), -stringPool[402]))) {
							OverlayAdLoader.load(context, jObject, messageHandler);
						} else if (adType.equalsIgnoreCase(decode(-stringPool[679], 441, stringPool[57]))) {
							// This type is reported as an ad error and returns without building
							// any view.
							Logger.warn(decode(39, 698, -stringPool[82]));
							messageHandler.onAdError(decode(39, 698, -stringPool[82]));
							return;
						} else if (!adType.equals("") && adType.equalsIgnoreCase(decode(-stringPool[82], (-stringPool[82] | 0x3c1), -stringPool[402]))) {
							// The loader is constructed and not kept; its constructor receives the
							// parsed object and the listener.
							new MraidLoader(context, jObject, messageHandler);
						} else {
							Logger.info(decode(stringPool[80], 795, stringPool[652] - 1) + adType);
							messageHandler.noAdListener();
							return;
						}
					}
				} else {
					messageHandler.dispatchErrorCode(errorCode, errorMessage);
				}

			}
		} catch (JSONException e) {
			// JSON errors are logged separately from other failures and reported as no ad; a null
			// json reaches the generic catch.
			Logger.warn(decode(stringPool[2], 489, stringPool[761] + 1), e);
			messageHandler.noAdListener();
		} catch (Exception e) {
			// Other failures are only logged, so the caller gets no listener call and, in
			// showCachedAd, no exception.
			Logger.warn( decode(stringPool[2], 1090, stringPool[258]), e);
		}


	}

	/**
	 * The key of the answer's ad type, for OverlayAdLoader.
	 */
	static String adTypeKey() {
		// Builds the key with the same decode arguments as the adType lookup in parseAdJson, so
		// both read the same field of the answer.
		return decode(stringPool[31], (stringPool[31] | 0x141), stringPool[18]);
	}

	static Main main;
	private static Handler handler;

	static MainThreadAdListener messageHandler;
	/**
	 * Set only by SetupCheck.onComplete; while true, both start methods return silently.
	 */
	static boolean isIntegrationIssue;



	static AdSetupVerifier validationTask;
	/**
	 * Raised by SetupCheck.start and cleared in onComplete before queued requests replay; both
	 * start methods queue while it is true.
	 */
	static boolean isValidationInProgress;



	/**
	 * Gives a 360 banner ad in the given activity
	 *
	 * @param activity In which activity the banner should be shown
	 */
	@Override
	public final synchronized void start360BannerAd(Activity activity) {
		try {
			if (activity == null) {
				messageHandler.onIntegrationError( decode(stringPool[335], 558, 58));
				return;
			} else if (!(activity instanceof Activity)) {
				messageHandler.onIntegrationError(decode(stringPool[335], 440, -stringPool[61]));
				return;
			}
			/** Set the default placement Id if not set and invalid */
			if (AdConfig.getPlacementId() < 0 || AdConfig.getPlacementId() > 100) {
				// Out-of-range ids are reported and reset, but the call continues: -1 or 101
				// becomes 0, while 0 and 100 are accepted unchanged. This check runs before the
				// queue check, so a queued call is reset too.
				messageHandler.onIntegrationError(decode(stringPool[80], 162, stringPool[55]));
				AdConfig.setPlacementId(0);
			}

			/** isValidationInProgress - will be true untill the onvalidationResult */
			if (isValidationInProgress) {
				// Two entries are needed because the replay must pass the Activity back in, not
				// only know that a banner was requested.
				queuedRequests.put(decode(stringPool[849], (enableFeatureByID | 0x383), stringPool[1102]), true);
				queuedRequests.put(decode(stringPool[31], (stringPool[31] | 0x188), stringPool[71]), activity);
				return;
			}

			Logger.info((decode(stringPool[80], 884, 59)));

			/** Checks whether start method failed or not */
			if (isIntegrationIssue) {
				return;
			}

			// A focused ad window refuses the banner with an ad error.
			if (AbstractAdView.isWindowFocused()) {
				messageHandler.onAdError(decode(stringPool[385], stringPool[15], stringPool[0]));
				return;
			}

			// Unlike startInterstitialAd, a disabled SDK is reported here through onAdError, with
			// the same message.
			if(!isSDKEnabled(activity)){
				messageHandler.onAdError(decode(stringPool[390], (stringPool[390] | 0x10f), ((stringPool[390] | 0x10f) & 0xf5)));
				return;
			}

			// The 360 next-call time is stored before the activity is checked, so it is set even
			// when the activity is finishing and no view is added.
			setNext360AdCallTime();
			String tag = decode((enableFeatureByID & 0x1d0), ((enableFeatureByID & 0x1d0) | 0x1bb), -stringPool[402]);
			if (!activity.isFinishing()) {
				try {
					final RelativeLayout mLayout = new RelativeLayout(activity);
					// Only the inner ad view gets the computed height; the outer RelativeLayout
					// wraps it and is pinned to the bottom by adParams.
					final int adHeight = AdResponse.getAdHeight(activity);
					RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, adHeight);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					// remove360BannerAd finds the banner by this id, so the two values must stay
					// equal.
					mLayout.setId(70700);
					mLayout.addView(new AbstractAdView(activity, tag), layoutParams);

					// addContentView layers the banner over the existing content instead of
					// replacing it.
					activity.addContentView(mLayout, adParams);
				} catch (Exception e) {
					// Failures while building views are only logged here; the outer catch does not
					// see them.
					Logger.warn(decode(stringPool[2], 731, stringPool[385]), e);
				}

			} else {
				Logger.warn( decode(stringPool[335], (stringPool[335] | 0x440), -stringPool[89]));
			}
		} catch (Exception e) {
			Logger.info(decode(stringPool[2], 806, stringPool[1119]), e);
		}
	}


	/**
	 * Show a cached Ad if available
	 *
	 * @param adType - Interstital Ad types(Ad type ex:Adtype.smartwall,Adtype.appwall,Adtype.interstitial)
	 */
	@Override
	public final synchronized void showCachedAd(final AdConfig.AdType adType) throws Exception {

		try {

			// Each refusal is thrown as IllegalStateException, then caught below and rethrown, so
			// callers see only a plain Exception carrying the message.
			if (isEulaShowing()) {
				throw new IllegalStateException(decode(stringPool[2], 756, stringPool[761] + 1));
			} else if (context == null || adType == null) {
				throw new IllegalStateException(decode(-stringPool[146], (enableFeatureByID | 0x100), stringPool[761] + 1));
			}
			if(!isSDKEnabled(context)){
				throw new IllegalStateException(decode(stringPool[390], (stringPool[390] | 0x10f), ((stringPool[390] | 0x10f) & 0xf5)));
			}

			if (AdActivity.isActive()) {
				throw new IllegalStateException(decode(stringPool[335], 334, stringPool[677]));
			}

			AdSession.init(context);
			// Each type reads its own stored answer; a missing or empty one is deleted and
			// reported as IOException, which the catch turns into a plain Exception.
			switch (adType) {
			case smartwall:
				final String smartwallAdJson = getJson(AdConfig.AdType.smartwall);
				if (smartwallAdJson != null && !smartwallAdJson.equals("")) {
					// A smartwall answer carrying the marker on API 8 or later is played from the
					// stored video pair instead: index 0 is the body and index 1 the start URL,
					// and both must be non-empty.
					if(smartwallAdJson.contains(decode(stringPool[854], 513, stringPool[37])) && Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
						final String[] smartwallJson = getVideoAdJson();
						final String json = smartwallJson[0];
						final String startUrl = smartwallJson[1];
						if (json == null || json.equals("") || startUrl == null || startUrl.equals("")) {
							// Deletes the smartwall answer, not the video pair, before failing.
							deleteJson(adType);
							Logger.error(decode(stringPool[390], stringPool[0], stringPool[258]));
							throw new IOException(decode(stringPool[390], 960, -stringPool[679]));
						}
						new AdFetcher(context, this, messageHandler).loadVideo(json,startUrl);
						return;
					} else {
						// parseAdJson reports its own failures through the listener and does not
						// throw, so a bad cached body does not reach this method's catch.
						parseAdJson(smartwallAdJson);
					}
				} else {
					deleteJson(adType);
					throw new IOException(decode(stringPool[390], 960, -stringPool[679]));
				}
				break;
			case appwall:
				final String appwallAdJson = getJson(AdConfig.AdType.appwall);
				if (appwallAdJson != null && !appwallAdJson.equals("")) {
					parseAdJson(appwallAdJson);
				} else {
					deleteJson(adType);
					throw new IOException(decode(stringPool[335], 997, stringPool[2] + 1));
				}
				break;
			case interstitial:
				final String interstitialAdJson = getJson(AdConfig.AdType.interstitial);
				if (interstitialAdJson != null && !interstitialAdJson.equals("")) {
					parseAdJson(interstitialAdJson);
				} else {
					deleteJson(adType);
					throw new IOException(decode(stringPool[80], 1047, stringPool[80]));
				}
				break;
			case overlay:
				final String overlayAdJson = getJson(AdConfig.AdType.overlay);
				if (overlayAdJson != null && !overlayAdJson.equals("")) {
					parseAdJson(overlayAdJson);
				} else {
					deleteJson(adType);
					throw new IOException(decode(-stringPool[90], 593, stringPool[2] + 1));
				}
				break;
			case video:
				// Video needs both parts of the stored pair; a pair with either part empty is
				// deleted as a whole.
				final String[] videoAdJson = getVideoAdJson();
				final String videoData = videoAdJson[0];
				final String headerUrl = videoAdJson[1];
				if (videoData == null || videoData.equals("") || headerUrl == null || headerUrl.equals("")) {
					deleteVideoJson();
					throw new IOException(decode(-stringPool[1003], 195, stringPool[385]));
				}
				// Passes the static main rather than this; they differ only when another Main has
				// been constructed since.
				new AdFetcher(context, main, messageHandler).loadVideo(videoData,headerUrl);
				return;
			// Any other AdType value ends here as an IOException.
			default:
				throw new IOException(decode(stringPool[80], 1061, stringPool[34]));
			}
		} catch (Exception e) {
			Logger.error(decode(stringPool[2], 258, stringPool[652]) + e.getMessage());
			// Only the message survives; the original exception type and stack trace are dropped.
			throw new Exception(e.getMessage());

		}

	}

	/**
	 * Removes the loaded 360Banner ad from screen.
	 *
	 * @param activity The parent activity from where the ad must be removed
	 */
	@Override
	public final void remove360BannerAd(Activity activity) {
		try {
			try {
				// The lookup of a separate ImageView by a fixed id runs first, and any Throwable
				// from it, including a null activity or a content view that is not a FrameLayout,
				// is ignored so the banner removal below still runs.
				FrameLayout view = (FrameLayout) activity.findViewById(android.R.id.content);
				ImageView imagev = (ImageView) view.findViewById(439759797);
				if (imagev != null) {
					view.removeView(imagev);
				}
			} catch (Throwable e) {
			}
			if (activity != null) {
				// Finds the container start360BannerAd added under 70700 and removes it from
				// whichever parent holds it.
				RelativeLayout loBanner = (RelativeLayout) activity.findViewById(70700);
				if (loBanner != null) {
					ViewGroup parent = (ViewGroup) loBanner.getParent();
					parent.removeView(loBanner);
				}
			}
			// The close callback fires even when neither view was found.
			if (messageHandler != null) {
				messageHandler.onCloseListener();
			}
		} catch (Exception e) {
			Logger.error(decode(stringPool[2], 861, -stringPool[146]));
		}
	}
	

	/**
	 * Pool read by decode. Its entries serve twice, as per-character deltas and, at many call
	 * sites, as the numbers passed into decode, so editing any entry can change several strings at
	 * once.
	 */
	private static final byte[] stringPool = {0, -128, 46, -24, -125, -35, -18, 10, -14, 12, -12, -6, 88, -74, -11, 82, -74, -6, 77, -71, -4, -6, 4, -11, 10, -2, -6, 6, 70, -84, -2, 18, -20, 14, 68, -84, 3, 78, -66, -4, 67, -74, -11, 82, -69, -6, -11, 15, 1, -18, 13, -2, 0, -46, -1, 2, -4, 81, -74, -6, 77, -52, -27, 11, -18, -3, 83, -56, -11, -12, -1, 75, -83, 12, -15, 2, 0, 0, -6, 13, 42, 25, -38, -9, 20, -12, 2, 4, 67, -34, -36, 15, -38, 8, 10, 54, -38, -7, 14, -14, -2, -2, 10, -12, 10, 7, -12, 75, -66, -4, 67, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, 0, -14, -1, 8, -14, 62, -4, 5, 6, -11, -48, -1, -8, 21, -12, -1, 75, -66, -4, 67, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, 2, -21, -27, 11, -18, -3, 28, -11, -12, -1, 75, -66, -4, 67, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, -68, 1, -12, -1, 6, 0, 67, -67, -4, -2, -10, -4, 12, 68, -18, 0, 15, -84, 13, 1, -17, 70, 11, -83, 12, -13, -5, 15, -15, -2, 83, -74, 1, -8, -2, -4, 12, 0, 53, -38, 4, -12, 10, 7, -12, 2, -11, 9, -6, 6, 70, -20, -4, 5, 15, -34, -4, 21, -1, -1, -1, -1, -46, -1, 2, -4, 81, -88, 14, -2, -4, 6, 68, -83, 12, -9, -3, -8, 12, -6, 6, 70, -67, 0, -14, -1, 8, -14, 81, -20, -4, 5, 15, -66, -4, 53, -23, -2, 18, -20, -2, 1, -46, -1, 2, -4, 81, -74, -6, 77, -84, -2, 18, -18, -3, 50, -36, -46, -1, 2, -4, 81, -74, -6, 77, -20, -4, 5, -38, -9, 20, -12, 2, 4, 67, -66, -4, 67, -85, -6, 8, 10, 68, -69, -2, -8, 2, -14, 16, -14, 12, 0, 67, -74, -6, 77, -52, -27, 11, -18, -3, 28, -11, -12, -1, 49, 25, -17, 8, 10, 32, -74, -11, 82, -84, 10, -8, -9, 13, -6, 6, 70, -80, 0, 77, -84, 15, -16, 12, -1, -10, 63, -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6, 68, -66, -4, -1, -6, -6, 6, 70, -67, 0, -14, -1, 8, -14, -22, -14, 9, -6, -6, 6, 70, -81, 14, -7, 1, 68, -66, -4, 67, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 14, 0, 67, -74, -6, 77, -85, 11, -2, -11, 82, -87, 16, -14, -2, 9, -7, 0, 0, -1, -20, 4, -2, -11, 78, -66, -4, 67, -68, 1, -12, -1, 6, 0, 67, -67, -4, -2, -10, -4, 12, 68, -20, 2, 15, -84, 13, 1, -17, 70, 11, -83, 12, -13, -5, 15, -15, -2, 83, -74, 1, -8, -2, -4, 12, 0, 53, -38, 4, -12, 10, 7, -12, 2, -11, 9, -6, 6, 70, -40, 16, -14, 5, 10, -25, 88, -66, -4, 67, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, -35, -18, 10, -14, 12, -12, -6, 88, -68, 1, -14, 77, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 61, -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, 12, 0, 67, -74, -6, 77, -70, 3, -16, 53, 25, -27, 20, -19, -2, 0, -11, -4, 5, 2, 10, -21, -38, 4, -12, 10, 7, -12, 2, -11, 9, -6, 6, 44, 25, -46, -1, 2, -4, 81, -74, -6, 77, -52, -27, 11, -18, -3, 83, -56, -11, -12, -1, 75, -75, -10, 3, 0, 51, 25, -45, 0, -7, 14, -20, 3, 83, -68, 1, -14, 77, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 61, -11, -35, -18, 10, -14, 12, -12, -6, 88, -83, 12, -2, 0, -14, 12, -10, 10, -3, 68, -74, -11, 82, -83, 12, -13, -5, 11, -10, 12, 0, 53, -3, -18, 10, -14, 12, -12, -6, -66, -4, 67, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, 56, 11, -83, 12, -13, -5, 15, -15, -2, 83, -74, 1, -8, -2, -4, 12, 0, 53, -45, 0, -7, 14, -20, 3, 83, -80, -4, 81, -34, -36, -17, -6, 8, 10, 68, -74, -11, 82, -79, -8, 8, -1, 61, -4, -17, -6, 8, 10, -46, -2, -6, 11, 2, -14, 81, -66, -4, 67, -74, -11, 82, -84, 10, -8, -9, 13, -6, 6, 70, -80, 0, 77, -84, 15, -16, 12, -1, -10, 63, 14, -8, 42, -74, -11, 82, -69, -6, -11, 17, -2, -11, 6, 0, 55, 11, -81, 3, 6, 3, -19, 13, 68, -70, -10, 12, -2, -11, 6, 68, -85, 4, 78, -83, 12, 1, -3, -5, -14, 16, 68, -66, -4, -16, 68, -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6, 68, -84, 10, -8, -9, 13, -6, 6, 70, -36, -31, -3, -6, 2, 68, -66, -4, 41, 25, 7, -15, -1, 17, -7, 1, -42, 12, -2, -11, 2, -6, 6, 70, -66, -4, 67, -71, -13, 2, 1, 76, -46, -21, -16, -20, 4, -2, -11, 78, -66, -4, 67, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, -38, -9, 20, -12, 2, 4, 67, -81, 3, 10, -3, -3, -9, 7, -10, -7, 83, -74, 4, 41, 25, -49, -29, 10, -3, -3, -9, 7, -10, -7, 83, -74, 4, 67, -84, 10, -8, -7, 8, 7, 67, -67, -4, 68, -77, 6, -15, -1, 82, -85, 11, 6, -14, 77, -18, 0, -1, 3, 11, -84, 13, -16, -1, 10, -6, 6, 70, -85, 4, 78, -69, -2, -2, 4, -21, 8, -9, 83, -17, 15, -32, -14, -1, 8, -14, 81, -20, -4, 5, 15, -66, -4, 67, -73, 6, -19, 82, -67, -4, -1, -10, 77, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 0, 67, -66, -12, -7, 12, 3, -4, -22, 74, 13, -42, -44, 83, -88, 13, -4, -1, 75, -83, 12, -2, -13, 12, -15, 10, 71, -66, -4, 67, -66, -20, 83, -83, 12, -3, -15, 8, 10, -18, 81, -74, -6, -7, 14, -14, -5, 20, -12, 61, -27, 11, -18, -3, 28, -11, -12, -1, 75, -87, 12, 4, -2, -11, 78, -88, 21, -19, 82, -79, -2, -6, 83, -68, 1, -3, -6, 2, 0};
	/**
	 * Mixed into decode arguments at several call sites; changing it changes the strings those
	 * calls produce.
	 */
	private static int enableFeatureByID = 108;

	// Decodes a string from the byte pool: each next character is the previous one minus the pool delta minus one
	private static String decode(int bufferStart, int buffersize, int sub) {
		int index = 0;
		// buffersize picks the start index as 1143 minus it, bufferStart sets the first character
		// as 115 minus it, and sub sets the length as 83 minus it. For example, buffersize 1000,
		// bufferStart 15 and sub 80 would yield three characters, the first with code 100 and the
		// next two derived from pool entries 143 and 144.
		int position = 1143 - buffersize;
		int value = 115 - bufferStart;
		byte[] aData = stringPool;
		int last;
		// sub must be at most 82 so the buffer holds at least one byte; at 83 the first write has
		// no slot, and above it the array size is negative.
		byte[] buffer = new byte[last = 83 - sub];
		last--;
		int previous = 0;
		int delta = 0;
		boolean write;
		if (aData == null) {
			previous = last;
			delta = value;
			write = false;
		} else {
			write = true;
		}
		while (true) {
			if (write) {
				buffer[index] = (byte) value;
				if (index == last) {
					// new String(buffer, 0) uses the high-byte constructor, so each byte becomes a
					// character from 0 to 255 (a byte of -1 becomes 255); intern() makes equal
					// results share one instance.
					return new String(buffer, 0).intern();
				}
				previous = value;
				delta = aData[position];
				index++;
				write = false;
				continue;
			}
			position++;
			value = previous + -delta - 1;
			write = true;
		}
	}

	/**
	 * Runs the integration validation and starts the queued ads once it passes
	 */
	static final class SetupCheck implements LoadCallback<Boolean> {
		/**
		 * The Main this check reports to; its validationListener is this object, which is passed
		 * to the verifier as its callback.
		 */
		final Main outer;
		SetupCheck(Main main) {
			this.outer = main;
		}

		@Override
		public void start() {
			// The flag is raised before the verifier starts, so requests made from now until
			// onComplete are queued.
			Main.isValidationInProgress = true;
			// Uses the context held by AdCache rather than one passed in.
			Main.validationTask = new AdSetupVerifier(AdCache.context, outer.validationListener, Main.messageHandler);
			Main.validationTask.execute(new String[0]);

		}

		@Override
		public void onComplete(Boolean result) {
			new StringBuilder("Validation: ").append(result);
			Logger.debug();
			// Cleared before startQueuedAds so replayed calls run instead of queueing again.
			Main.isValidationInProgress = false;
			if (result) {
				Main.isIntegrationIssue = false;// Validation Passed
				// The SDK is enabled and the signature refreshed before the queue replays, so the
				// replayed calls' SDK-enabled check runs after enableSDK.
				AdCache.enableSDK(AdCache.context);
				DeviceInfo.refreshSignature();
				outer.startQueuedAds();
			} else {
				// On failure the queue is left untouched and nothing is replayed.
				Main.isIntegrationIssue = true; // Validation Failed
			}

		}

	}

	/**
	 * Load callback tied to one Main instance and one ad type. start() sends the request, and
	 * onComplete handles the body that request returns.
	 */
	static final class AdRequest implements LoadCallback<String> {

		AdRequest(Main main, AdConfig.AdType type) {
			this.outer = main;
			this.adType = type;
		}


		public final void start() {
			try {
				// The next-call time is stored before the URL is chosen, so it is recorded even
				// for video and even if building or posting the request later fails.
				Url.init(AdCache.context);
				AdCache.setNextAdCallTime(AdCache.context);
				String url = null;
				switch (adType) {
					case smartwall:
						url = Url.build(Url.UrlKey.smartwall, decodeString(-encodedBytes[21], encodedBytes[281], encodedBytes[71]));
						break;
					case overlay:
						url = Url.build(Url.UrlKey.ol, decodeString(-encodedBytes[21], 205, encodedBytes[281]));
						break;
					case appwall: {
						int appwallShift = -encodedBytes[21];
						url = Url.build(Url.UrlKey.appwall, decodeString(appwallShift, appwallShift | 0x84, -encodedBytes[151]));
						break;
					}
					case interstitial:
						url = Url.build(Url.UrlKey.rmi, decodeString(-encodedBytes[21], 77, encodedBytes[74]));
						break;
					case video:
						// Video sets its own next-call time too and is loaded by AdFetcher without
						// the form post below.
						outer.setNextVideoAdCall();
						new AdFetcher(AdCache.context, outer, Main.messageHandler).load();
						return;
					default:
						// An unexpected type is reported, then falls back to the smartwall URL and
						// continues with the post.
						Main.messageHandler.onAdError("Invalid AdType, setting to default: " + AdConfig.AdType.smartwall);
						url = Url.build(Url.UrlKey.smartwall, decodeString(-encodedBytes[21], encodedBytes[281], encodedBytes[71]));
				}

				ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
				// seed << 1 is 62, so the value here has 72 - 62 = 10 characters.
				paramList.add(new BasicNameValuePair(decodeString(encodedBytes[29], encodedBytes[13], 61), decodeString(-encodedBytes[3], 136, seed << 1)));
				paramList.add(new BasicNameValuePair("supports", new StringBuilder().append(DeviceInfo.getDeviceCapabilities(AdCache.context)).toString()));
				paramList.add(new BasicNameValuePair("placement_type", "fullpage"));
				// The cache flag is sent as 1 or 0, while sdk_test is added only in test mode and
				// never sent as 0.
				if (AdConfig.isCachingEnabled()) {
					paramList.add(new BasicNameValuePair("cache", "1"));
				}
				else {
					paramList.add(new BasicNameValuePair("cache", "0"));
				}
				if (AdConfig.isTestMode()) {
					paramList.add(new BasicNameValuePair("sdk_test", "1"));
				}
				// The post runs on a new thread named SmartWall for every non-video type;
				// FormPostTask receives this object as the callback whose onComplete handles the
				// body.
				new Thread(new FormPostTask(AdCache.context, this, paramList, url, 0L, true), "SmartWall").start();
			}
			catch (Exception e) {
				Logger.errorWithThrowable(new StringBuilder().append("Error while calling ").append(adType).toString(), e);
			}
		}


		/**
		 * A null response is reported as no ad. A body containing "<VAST" skips the JSON checks
		 * entirely. Anything else must parse as JSON, or the exception is logged and reported as no ad.
		 */
		public final void onComplete(String response) {
			Logger.info(new StringBuilder().append(adType).append(" json: ").append(response).toString());
			try {
				if (response == null){
					Main.messageHandler.noAdListener();
					return;
				}
				int code = 0;
				String status = "";

				// A body containing "<VAST" skips the code checks; with caching on it goes to
				// AdFetcher.loadResponse, otherwise straight to parseAdJson.
				if (response.contains("<VAST")) {
					if (AdConfig.isCachingEnabled()) {
						new AdFetcher(AdCache.context, outer, Main.messageHandler).loadResponse(response, true);
					} else {
						outer.parseAdJson(response);
					}
				} else {
					JSONObject responseJson = new JSONObject(response);
					byte codeKeySeed = encodedBytes[281];
					// Missing keys default to code 0, an empty status and empty data, so any one
					// of them missing leads to onRequestFailed.
					code = (!responseJson.isNull(decodeString(codeKeySeed, codeKeySeed | 0x91, encodedBytes[13] - 1)))? responseJson.getInt(decodeString(codeKeySeed, codeKeySeed | 0x91, encodedBytes[13] - 1)): 0;
					status = (!responseJson.isNull(decodeString(encodedBytes[248], 282, 65)))? responseJson.getString(decodeString(encodedBytes[248], 282, 65)): "";
					String dataString = (!responseJson.isNull(decodeString(-encodedBytes[21], 277, encodedBytes[13] - 1)))? responseJson.getString(decodeString(-encodedBytes[21], 277, encodedBytes[13] - 1)): "";
					// Status is compared ignoring case, so code 200, status SUCCESS and non-empty
					// data is accepted, while code 404 calls onRequestFailed(404, status).
					if ((code == HttpURLConnection.HTTP_OK) && (status.equalsIgnoreCase("Success")) && !dataString.equals("")) {
						// Without caching the answer is shown at once; with caching it is saved
						// for showCachedAd unless the data field equals the one value refused as a
						// landing page ad.
						if (!AdConfig.isCachingEnabled()) {
							outer.parseAdJson(response);
						}
						else if (!dataString.equalsIgnoreCase(decodeString(-encodedBytes[50], 276, 70))) {
							outer.saveJson(adType, response);
							Main.messageHandler.onAdCached(adType);
							// Only smartwall sets the extra smartwall flag after saving.
							if (adType == AdConfig.AdType.smartwall) {
								outer.setSmartWallAd(true);
							}
						}
						else {
							Logger.warn("Landing page ad not supported in this version");
							Main.messageHandler.onAdError("Landing page ad not supported in this version");
						}
					} else {
						Main.messageHandler.onRequestFailed(code, status);
					}
				}
			}
			catch (Exception e) {
				Logger.errorWithThrowable("Error: ", e);
				Main.messageHandler.noAdListener();
			}
		}

		// Decodes an obfuscated string from encodedBytes
		private static String decodeString(int keyShift, int keyOffset, int resultIndex) {
			// keyShift sets the first byte as 115 minus it, keyOffset picks the first key index as
			// keyOffset plus 4, and resultIndex sets the length as 72 minus it. Each next byte is
			// the previous one minus the key entry plus 3; for example keyOffset 205 reads key
			// entries from index 209 on.
			int delta = 115 - keyShift;
			int index = 0;
			int length = 72 - resultIndex;
			byte[] key = encodedBytes;
			int keyArrayIndex = keyOffset + 4;
			// resultIndex must be at most 71 so the buffer has a slot for the first byte; the
			// result goes through the same high-byte String constructor and intern() as decode.
			byte[] bytes = new byte[length];
			int previous = 0;
			int keyByte = 0;
			boolean emit;
			if (key == null) {
				previous = keyArrayIndex;
				keyByte = length;
				emit = false;
			} else {
				emit = true;
			}
			while (true) {
				if (emit) {
					bytes[index++] = (byte) delta;
					if (index == length) return new String(bytes, 0).intern();
					previous = delta;
					keyByte = key[keyArrayIndex];
					emit = false;
					continue;
				}
				keyArrayIndex++;
				delta = previous + -keyByte + 3;
				emit = true;
			}
		}

		/**
		 * Both fields are fixed at construction, so one AdRequest serves one request for one type.
		 */
		final AdConfig.AdType adType;
		final Main outer;
		/**
		 * Key array for decodeString; entries are consumed in order from keyOffset + 4, and
		 * several call sites also pass entries as arguments, so changing one can alter several
		 * strings.
		 */
		private static final byte[] encodedBytes = { 51, 33, -103, -1, 28, -7, 37, -48,
				30, -2, 26, -19, -42, 67, -44, 8, 31, -33, -7, 31,
				5, -18, -10, 25, 30, -11, -33, 28, 33, 17, -50, 11,
				51, 5, -67, 23, 29, 10, -50, 31, 43, -33, 41, -46,
				13, 37, 8, -39, 5, 17, -45, 25, 32, -34, 63, -46,
				13, 20, -42, 29, 5, 8, -37, 49, -31, 47, -42, 15,
				37, 7, 3, 4, -10, 3, 12, -10, 22, -18, -2, 12,
				14, 28, -7, 37, -48, 30, -2, 26, -19, -42, 67, -44,
				8, 31, -33, -7, 31, 5, -18, -10, 25, 30, -11, -33,
				28, 33, 17, -50, 11, 51, 5, -67, 23, 13, 17, -27,
				10, 13, 9, -34, 23, 13, 17, -27, 10, 13, 8, -19,
				17, 22, -4, -23, 9, 30, -45, 5, 21, 31, -30, -12,
				12, 9, -2, 12, -11, 11, 4, -2, 11, 2, 22, -16,
				2, 5, 28, -7, 37, -48, 30, -2, 26, -19, -42, 67,
				-44, 8, 31, -33, -7, 31, 5, -18, -10, 25, 30, -11,
				-33, 28, 33, 17, -50, 11, 51, 5, -67, 32, 4, 25,
				-50, 22, 53, -17, -42, 20, 34, 13, -50, 23, 5, 9,
				-27, 25, 26, 17, -63, 25, 28, 10, 7, 28, -7, 37,
				-48, 30, -2, 26, -19, -42, 67, -44, 8, 31, -33, -7,
				31, 5, -18, -10, 25, 30, -11, -33, 28, 33, 17, -50,
				11, 51, 5, -67, 23, 50, -36, -15, 12, -7, -8, 19,
				6, 17, 20, -34, 11, -19, 67, -58, 21, -6, 26, -32,
				26, 30, 4, 20, -33, 5, 8, -21, 20, 5, -30, 8,
				42, -31, 47, -42, 15, 37, 7, 3, -7, 0, -13, -2,
				12, 14, 11, -11, 3, 21, -3, 5 };
		/**
		 * Used only shifted left by one, as a length argument in start.
		 */
		private static int seed = 31;
	}
}
