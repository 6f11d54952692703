/*
 * Shows a title-less dialog with a WebView that loads an ad page whose address comes from a JSON
 * server response. handleResponse parses that response into static fields (page URL, two arrays of
 * beacon URLs, one click URL and one impression URL) and starts AdActivity; the constructor reads
 * the stored url, so it fails unless a response was handled first. When the page finishes loading,
 * the dialog shows itself and fires the click and preload beacons. When a link is followed, it
 * opens the link outside the WebView, fires the impression and tracking beacons, and closes. Each
 * beacon field is cleared after use, and the dialog's close paths also finish the host activity.
 */
package com.ads.mraid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class AppWallDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	/**
	 * Shared table read by decodeString: the first argument seeds the first output byte, the
	 * length sets the output size, and the offset picks where difference bytes are read. Many call
	 * sites also take their arguments from fixed entries of this table, so editing any byte can
	 * change several strings at once.
	 */
	private final static byte[] encodedData = { 112, 34, 99, 84, -31, 4, 48,
			24, -75, -12, 81, -84, 11, -14, -6, 10, -11, 11, -1, 54, 10, -82,
			2, 5, 2, -20, 12, 67, -67, -5, -2, 66, -75, -13, 82, -75, -7, 76,
			-47, -22, -15, 3, 1, -1, -16, -3, 68, -38, -5, 78, -87, 1, 4, 74,
			-80, -9, 7, -2, -37, 66, -75, -7, 76, -86, 13, -16, -3, 82, -79,
			-4, 9, -3, 53, 12, -53, -20, -11, 8, -7, -7, 5, 69, -75, 0, -9, -3,
			-5, 11, -1, 40, -47, -2, 1, -5, 80, -75, -7, 76, -35, -49, -2, 23,
			-12, -13, -2, 74, -84, 11, -16, 1, -1, -1, -7, 12, 41, 24, -24, -3,
			17, -21, -3, 0, -43, 1, 4, -10, 73, -68, -5, 2, -4, -14, -1, 76,
			-87, 1, 4, 74, -80, -9, 7, -2, -11, 1, 4, -10, 10, -5, -5, 2, -4,
			-14, -1, -36, 16, -2, -4, -16, -2, 1, 4, -36, -19, 9, 4, -8, -13,
			-7, 87, -84, 11, -3, 68, -69, 0, -15, 76, -80, -3, -7, 82, -68, -5,
			67, -80, -9, 7, -2, 60, -49, -2, 23, -12, -13, -2, 74, -87, 1, 4,
			74, -69, 0, -15, 76, -80, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2,
			60, -47, -2, 1, -5, 80, -75, -7, 76, -35, -49, -2, 23, -12, -13,
			-2, 74, -76, -11, 2, -1, 50, 24, -17, -2, -9, 20, -13, -2, 11, -12,
			-6, -5, -11, 1, 4, -10, 73, -68, -5, 2, -4, -14, -1, 76, -87, 1, 4,
			74, -80, -9, 7, -2, -17, -2, -9, 20, -13, -2, 9, -5, -49, -2, -9,
			20, -13, -2, 74, -82, 13, -19, 15, -14, -8, 81, -80, -9, 7, -2, -6,
			-5, 15, -5, -5, 2, -4, -14, -1, -38, -5, 12, -5, 2, -4, -14, -1,
			76, -87, 1, 4, 74, -80, -9, 7, -2, -5, -18, -7, 7, 9, 6, -16, -2,
			16, -8, 0, -49, -2, -9, 20, -13, -2, 74, -71, -15, -2, 1, -5, -11,
			1, 4, -10, 10, -24, 1, 4, -49, -2, -9, 20, -13, -2, -6, -5, -7, 1,
			4 };
	private static int version = 142;
	/**
	 * Static so handleResponse, which has no dialog instance, can pass beacon lists to a dialog
	 * built later; nulled after firing so each response fires its beacons at most once.
	 */
	private static String[] preloadUrls;
	private static String[] trackingUrls;
	/**
	 * Page address handed from handleResponse to the constructor; the constructor throws if it is
	 * null or empty.
	 */
	private static String url;
	private final AdActivity activity;
	private static String clickUrl;
	private static String impressionUrl;
	private final ProgressDialog progressDialog;

	/**
	 * Throws NullPointerException when activity is null or no url is stored. The dialog is not
	 * shown here; it only appears once the page has finished loading.
	 */
	protected AppWallDialog(final AdActivity activity,
			final ProgressDialog progressDialog) throws NullPointerException {
		super(activity);
		this.activity = activity;
		this.progressDialog = progressDialog;

		if (activity == null) {
			throw new NullPointerException(
					decodeString(encodedData[72] - 1, 27, 157));
		}
		if (url == null || url.isEmpty()) {
			throw new NullPointerException(
					decodeString(encodedData[72] - 1, (encodedData[72] - 1) >>> 1, 185));
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent, so only the centred layout is visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The back key cancels, which reaches onCancel and finishes the activity; touches outside
		// the content are ignored.
		this.setCancelable(true);
		setCanceledOnTouchOutside(false);

		// The dialog listens to its own cancel and dismiss, so either way of closing ends the host
		// activity.
		setOnCancelListener(this);
		setOnDismissListener(this);

		// Converts 7 dp to pixels: 7 * 2.0 = 14 px at density 2.0, and 7 * 1.5 = 10.5, which the
		// int cast truncates to 10.
		final float dpScale = this.activity.getResources()
				.getDisplayMetrics().density;
		final int paddingTop = (int) (7.0f * dpScale);
		final int paddingSide = (int) (7.0f * dpScale);
		final int paddingBottom = (int) (7.0f * dpScale);

		final RelativeLayout main = new RelativeLayout(activity);

		final RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mainLayoutParams.setMargins(paddingSide, paddingTop, paddingSide,
				paddingBottom);
		mainLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		main.setLayoutParams(mainLayoutParams);

		final WebView webView = new WebView(activity);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.getSettings().setJavaScriptEnabled(true);

		// Exposes jsBridge to page script under a decoded name, so the page can call closewin and
		// triggerEvent.
		webView.addJavascriptInterface(jsBridge,
				decodeString(encodedData[72] - 1, encodedData[23], 347));

		webView.setWebChromeClient(new WebChromeClient());

		final WebViewClient webViewClient = new WebViewClient() {

			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// onPageFinished can run again for later loads; this guard makes only the
					// first finish show the dialog and fire the click and preload beacons.
					if (!isShowing()) {
						show();

						if (clickUrl != null && !clickUrl.isEmpty()) {
							sendBeacons(false, clickUrl);
							clickUrl = null;
						} else {
							decodeString(44,
									encodedData[15],
									-encodedData[122]);
							Logger.debug();
						}
						if (preloadUrls != null && preloadUrls.length > 0) {
							sendBeacons(true, preloadUrls);
							preloadUrls = null;
						} else {
							decodeString(44,
									encodedData[154],
									299);
							Logger.debug();
						}

					}

				} catch (Exception ex) {
					// If showing or firing beacons throws, the dialog and activity are closed
					// rather than left half-open.
					try {
						dismiss();
					} catch (Exception e) {
					}
					AppWallDialog.this.activity.finish();
				}
			}

			public void onReceivedError(final WebView view,
					final int errorCode, final String description,
					final String failingUrl) {
				// Load errors dismiss the dialog, log, and notify the app listener if one is set;
				// finish runs after the try, so the activity closes even if notifying throws.
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					dismiss();
					final String error = (new StringBuilder(
							"Error occurred while loading AppWall: code "))
							.append(errorCode).append(", desc: ")
							.append(description).toString();
					Logger.error(error);
					if (AdConfig.getAdListener() != null) {
						AdConfig.getAdListener().onAdError(error);
					}
				} catch (final Throwable t) {
					final String error = (new StringBuilder(
							"Error occurred while loading AppWall: code "))
							.append(errorCode).append(", desc: ")
							.append(description).toString();
					Logger.error(error);
				}
				activity.finish();
			}

			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				// Each link the page follows goes to ActivityLauncher instead of the WebView, then
				// the impression and tracking beacons fire and the dialog closes. Returning true
				// stops the WebView from loading the link itself; if anything throws, returning
				// false lets it load in place.
				try {
					new StringBuilder("SmartWall Url: ").append(url);
					Logger.debug();

					ActivityLauncher.openUrl(activity.getApplicationContext(),
							url);

					if (impressionUrl != null && !impressionUrl.isEmpty()) {
						sendBeacons(false, impressionUrl);
						impressionUrl = null;
					} else {
						decodeString(
								-encodedData[321],
								-encodedData[162],
								244);
						Logger.debug();
					}
					if (trackingUrls != null && trackingUrls.length > 0) {
						sendBeacons(true, trackingUrls);
						trackingUrls = null;
					} else {
						decodeString(encodedData[236], -encodedData[162],
								118);
						Logger.debug();
					}
					try {
						dismiss();
					} catch (Exception e) {
					}
					activity.finish();
					return true;
				} catch (final Exception ex) {
					Logger.warnWithThrowable((new StringBuilder(
							"error: "))
							.append(url).toString(), ex);
				}
				return false;
			}
		};

		webView.setWebViewClient(webViewClient);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		final RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(webViewLayoutParams);

		main.addView(webView);

		setContentView(main);
		webView.loadUrl(url);
	}

	@Override
	public void onCancel(final DialogInterface di) {
		// Dismissing here also triggers onDismiss, so finish may be called twice on one cancel.
		try {
			this.dismiss();
		} catch (Exception e) {
		}
		activity.finish();
	}

	@Override
	public void onDismiss(final DialogInterface di) {
		// Android's dismiss does nothing once the dialog is no longer showing, so this call inside
		// onDismiss does not recurse.
		try {
			this.dismiss();
		} catch (Exception e) {
		}
		activity.finish();
	}

	Object jsBridge = new Object() {

		@JavascriptInterface
		public final void closewin() {
			try {
				dismiss();
			} catch (Exception e) {
			}
			activity.finish();
		}

		@JavascriptInterface
		public final void triggerEvent(final String name) {

		}
	};

	/**
	 * Accepts only a response whose code is HTTP_OK (200) and whose message equals one decoded
	 * value; anything else goes to dispatchErrorCode. A missing code reads as 0 and a missing
	 * message as "", so an empty object is reported as code 0 with an empty message.
	 */
	protected static void handleResponse(Context context, JSONObject response,
			MainThreadAdListener listener) {
		try {
			final int respCode = response.isNull(decodeString(encodedData[22], encodedData[5], encodedData[0] + 1)) ? 0
					: response
							.getInt(decodeString(encodedData[22], encodedData[5], encodedData[0] + 1));
			final String respMessage = response.isNull(decodeString(encodedData[77], encodedData[23], 321)) ? ""
					: response
							.getString(decodeString(encodedData[77], encodedData[23], 321));
			if (respCode == HttpURLConnection.HTTP_OK
					&& respMessage.equals(decodeString(encodedData[1], encodedData[23], encodedData[23] | 0x90))) {
				// getString throws JSONException when the key is absent, which the catch below
				// turns into noAdListener.
				url = response
						.getString(decodeString(encodedData[83], encodedData[42], encodedData[42] | 0x9a));
				preloadUrls = DeviceInfo.getJsonStringArray(decodeString(encodedData[26], encodedData[77], 290),
						response);
				trackingUrls = DeviceInfo
						.getJsonStringArray(decodeString(-encodedData[321], encodedData[15], encodedData[15] | 0x80),
								response);
				// Absent click or impression values become "", which the WebView callbacks treat
				// like null and skip.
				clickUrl = response.isNull(decodeString(encodedData[26], encodedData[5], 353)) ? ""
						: response
								.getString(decodeString(encodedData[26], encodedData[5], 353));
				impressionUrl = response.isNull(decodeString(-encodedData[321], encodedData[56], 339)) ? ""
						: response
								.getString(decodeString(-encodedData[321], encodedData[56], 339));

				// The beacon fields are already overwritten when this return happens, so an empty
				// page URL still replaces the previous response's beacons.
				if (url == null || url.isEmpty()) {
					listener.noAdListener();
					return;
				}

				// The next allowed ad request time moves only for a response that yields a page to
				// show.
				AdCache.setNextAdCallTime(context);

				Intent i = new Intent(context, AdActivity.class);
				// NEW_TASK is needed because context may be an application context rather than an
				// activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				i.setAction(decodeString(encodedData[241], encodedData[56], 264));
				i.putExtra(decodeString(encodedData[241], encodedData[5], encodedData[5] | 0x138),
						decodeString(encodedData[72] - 1, encodedData[83], encodedData[0]));
				// A missing AdActivity declaration is only logged; the listener hears nothing in
				// that case.
				try {
					context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					Logger.error(AdActivity.class.getSimpleName()
							+ decodeString(encodedData[3] + 1, -encodedData[47], encodedData[5]));
				}
			} else
				listener.dispatchErrorCode(respCode, respMessage);
		} catch (JSONException e) {
			// Malformed JSON or missing required fields count as no ad; other exceptions are only
			// logged.
			Logger.errorWithThrowable(
					decodeString(encodedData[6], -encodedData[119], 212), e);
			listener.noAdListener();
		} catch (Exception e) {
			Logger.errorWithThrowable(
					decodeString(encodedData[6], encodedData[7] + 1, -encodedData[63]), e);
		}
	}

	/**
	 * Synchronized on the dialog, so calls from the two WebView callbacks run one at a time. In
	 * test mode, or with no URLs, this only logs. With silent set, the whole array goes to one
	 * BannerFetchTask on a named background thread. Otherwise only urls[0] is sent, through a
	 * callback that logs the result.
	 */
	private synchronized void sendBeacons(boolean silent, String... urls) {
		try {
			if (AdConfig.isTestMode()) {
				Logger.info(decodeString(encodedData[72] - 1, -encodedData[4], encodedData[19]));
				return;
			}
			if (urls == null || urls.length == 0) {
				Logger.info(decodeString(encodedData[72] - 1, encodedData[118], 272));
				return;
			}
			new StringBuilder(decodeString(32, encodedData[41],
					encodedData[83]))
					.append(urls.toString());
			Logger.debug();
			if (silent) {
				new Thread(new BannerFetchTask(DeviceInfo.getUserId(), urls),
						decodeString(encodedData[241], encodedData[70], 234)).start();
			} else {

				final LoadCallback<String> callBack = new LoadCallback<String>() {

					@Override
					public void onComplete(String result) {
						Logger.info("Appwall Result: " + result);
					}

					@Override
					public void start() {
						// Only the first URL is used on this path; both non-silent callers pass a
						// single string.
						new Thread(new BannerFetchTask(DeviceInfo.getUserId(), urls[0], this),
								"appwall_imp").start();
					}
				};
				FormPostTask.isNetworkAvailable(activity);
				callBack.start();
			}
		} catch (Exception ex) {
			Logger.warnWithThrowable(
					decodeString(encodedData[72] - 1, encodedData[12], 327), ex);
		}
	}

	// Builds length + 2 bytes: the first is 117 - key, each next one is the
	// previous minus the encodedData byte at offset + 4 onwards, minus two.
	private static String decodeString(int key, int length, int offset) {
		byte[] byArray = encodedData;
		byte[] out = new byte[length + 2];
		// The output has length + 2 bytes, so a length of 1 traces as 117 - key, then that minus
		// encodedData[offset + 4] minus 2, then that minus encodedData[offset + 5] minus 2.
		int last = out.length - 1;
		int pos = 0;
		int index = offset + 4;
		int value = 117 - key;
		int previous = 0;
		int delta = 0;
		boolean write;
		if (byArray == null) {
			previous = last;
			delta = index;
			write = false;
		} else {
			write = true;
		}
		while (true) {
			if (write) {
				out[pos] = (byte) value;
				if (pos == last) {
					// new String(byte[], int) maps each byte to a char with high byte 0, so
					// negative bytes become chars 0x80 to 0xFF rather than being decoded through a
					// charset. intern makes repeated decodes return one shared instance.
					return new String(out, 0).intern();
				}
				previous = value;
				delta = byArray[index];
				pos++;
				write = false;
				continue;
			}
			// index advances after each read, so output byte k (k ≥ 1) takes its difference from
			// encodedData[offset + 3 + k]; an offset near the table's end throws
			// ArrayIndexOutOfBoundsException.
			index++;
			value = previous - delta - 2;
			write = true;
		}
	}
}
