/*
 * Hosts full-screen ads and picks one of four branches in onCreate from the intent action and a
 * mode extra: an interstitial MraidView, an app wall dialog, a VpaidLayout video, or an overlay
 * loader. Any other input, or any exception, finishes the activity. The views report back through
 * messageHandler: 0 makes the interstitial visible, and -3 or -4 close the activity. onBackPressed
 * and onUserLeaveHint branch on the stored mode. onDestroy notifies the listener, deletes the
 * cached ad data and destroys the static web view. Every action, extra key, mode and log text is
 * built at run time by decodeString from the encodedData table.
 */
package com.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AdActivity extends Activity {

    /**
     * Root view for the interstitial branch only. It is built in onCreate but becomes the content
     * only when messageHandler receives message 0, so until then the progress dialog is all the
     * user sees.
     */
    private FrameLayout container;
    /**
     * Static, so onDestroy tears down the view built by the latest onCreate, and then clears it.
     */
    private static WebView mraidView;
    private Intent intent;
    /**
     * Read from the intent extra in onCreate. The video branch overwrites it with the one mode
     * onBackPressed tests last.
     */
    private String adMode;
    private OverlayAdLoader overlay;
    /**
     * Stays null when onCreate matches no branch or throws before a branch sets it. onDestroy then
     * skips both the closed callback and the cached-data delete.
     */
    private AdConfig.AdType adType;
    private AppWallDialog appWall;
    private ProgressDialog progressDialog;
    /**
     * Shared by every instance: set in onCreate and cleared in any onDestroy. With two instances
     * alive, destroying the first clears it while the second is still running.
     */
    private static boolean activityActive = false;
    /**
     * Package-private; messageHandler dismisses it on the -3 and -4 messages when it is not null.
     */
    Dialog dialog;
    private VpaidLayout vpaidLayout;
    int retryCount = 0;
    /**
     * Passed to MraidView and VpaidLayout, which report by message code. Codes other than 0, -3
     * and -4 are ignored. The no-argument Handler binds to the looper of the thread that builds
     * the activity, so messages run on that thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
			// Load failure. finish() runs before the listener is called, so a listener that throws
			// still leaves the activity closing, and the exception is swallowed.
			case -4:
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					finish();
					if (null != AdConfig.getAdListener()) {
						AdConfig.getAdListener().onAdError(
								"Error occurred while loading ad.");
					}
				} catch (Exception e) {
				}
				break;
			// Quiet close: the same teardown as -4 without the listener. The catch calls finish()
			// again so the activity closes even if a dismiss throws.
			case -3:
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					finish();
				} catch (Exception e) {
					finish();
				}
				break;
			// Interstitial ready. For the interstitial branch, onAdShowing fires here, while the
			// app wall fires it directly in onCreate. If setContentView fails, the activity closes
			// instead.
			case 0:
				try {
					if (null != progressDialog) {
						progressDialog.dismiss();
					}
					setContentView(container);
					if (null != AdConfig.getAdListener()) {
						AdConfig.getAdListener().onAdShowing();
					}
				} catch (Exception e) {
					finish();
				}
				break;
			}
        }
    };

    @Override
	protected void onUserLeaveHint() {
    	 // Leaving by the home key or a switch to another app closes the activity only in the four
    	 // overlay modes, and dismisses the overlay first. Every other mode stays alive in the
    	 // background.
    	 try {
	            if (null != adMode && (adMode.equals(decodeString(encodedData[121] - 1, encodedData[217] + 1, 163))
	                    || adMode.equals(decodeString(encodedData[121], encodedData[46], encodedData[55]))
	                    || adMode.equals(decodeString(encodedData[121], encodedData[46], 148))
	                    || adMode.equals(decodeString(encodedData[121], encodedData[46], 150)))) {
	                if (null != overlay)
	                    overlay.dismiss();
	                finish();
	            }
        	 } catch (Exception e) {
             finish();
         }
         super.onUserLeaveHint();
	}



	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Dismissed on every pause, not only when the activity is finishing.
            if (null != progressDialog)
                progressDialog.dismiss();
          
            
            // The video layout is taken away only when the activity closes: nothing adds it back
            // on resume.
            try {
                if (vpaidLayout != null && isFinishing()) {

                    // getParent() is null if the layout was never attached. removeView then throws
                    // a NullPointerException, which the inner catch logs.
                    ViewGroup parentView = (ViewGroup) vpaidLayout
                            .getParent();
                    parentView.removeView(vpaidLayout);
                    vpaidLayout.removeAllViews();
                    Logger.info(decodeString(-encodedData[74], encodedData[142], 113));
                }
            } catch (Exception e) {
                Logger.debugWithThrowable(decodeString(-encodedData[186], encodedData[142], encodedData[142] | 0xc5), e);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called. The back key therefore does nothing in the
        // overlay, interstitial and video modes, and also for a null or unmatched mode. Only the
        // app wall mode closes here, after dismissing its dialogs.
        try {
            if (null != adMode && (adMode.equals(decodeString(encodedData[121] - 1, encodedData[217] + 1, 163))
                    || adMode.equals(decodeString(encodedData[121], encodedData[46], encodedData[55]))
                    || adMode.equals(decodeString(encodedData[121], encodedData[46], 148))
                    || adMode.equals(decodeString(encodedData[121], encodedData[46], 150)))) {
                return;
            } else if (adMode != null && adMode.equals(decodeString(-encodedData[117], encodedData[23], -encodedData[92]))) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (appWall != null)
                    appWall.dismiss();
                finish();
            } else if (adMode != null && adMode.equals(decodeString(encodedData[121], encodedData[0], encodedData[115]))) {
                return;
            } else if (adMode != null && adMode.equals(decodeString(encodedData[121], -encodedData[45], offset & 0x3be))) {
                return;
            }
        } catch (Exception e) {
            Logger.warnWithThrowable(decodeString(encodedData[23], encodedData[114], encodedData[59]), e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // the message is decoded but not handed to the logger
            decodeString(encodedData[118], encodedData[23], -encodedData[4]);
            Logger.debug();
            activityActive = false;
            
            // The closed callback goes out whenever a branch set adType, even if the interstitial
            // was closed before message 0 ever made it visible.
            if (AdConfig.getAdListener() != null && adType != null) {
            	AdConfig.getAdListener().onAdClosed();
            }
           
            // When the static Main instance flags a smartwall ad, the smartwall cache is deleted
            // and the flag reset in place of this activity's own type.
            Main main = Main.main;
            if (null != main && adType != null) {
                if (main.isSmartwallAd()) {
                    main.deleteJson(AdConfig.AdType.smartwall);
                    main.setSmartWallAd(false);
                } else
                    main.deleteJson(adType);
            } else {
                decodeString(encodedData[217], encodedData[23], encodedData[23] | 0x32);
                Logger.debug();
            }
            // Clears the response that the interstitial branch hands to MraidView.
            MraidLoader.setCurrentResponse(null);
            // stopLoading and removeAllViews run before destroy(). The field is then nulled so a
            // later onDestroy from another instance skips the destroyed view.
            if (mraidView != null) {
                mraidView.stopLoading();
                mraidView.removeAllViews();
                mraidView.destroy();
                mraidView = null;
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(
                    decodeString(encodedData[213], encodedData[114], 176), e);
        } catch (Throwable e) {
            Logger.debugWithThrowable(
                    decodeString(encodedData[213], encodedData[144], encodedData[23]), e);
        }

        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Window features must be requested before any content is set, and every branch sets
            // its content later.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            AdActivity.activityActive = true;
            intent = getIntent();
            String action = intent.getAction();
            // The extra may be null. The branch tests then throw a NullPointerException unless the
            // action matches the video branch, which never reads the extra. A null action throws
            // at the first test. In both cases the outer catch swallows the exception and the
            // activity finishes.
            adMode = intent.getStringExtra(decodeString(encodedData[111], encodedData[27] - 1, offset + 1));

            // Interstitial: MraidView loads into the detached container while the progress dialog
            // shows.
            if (action.equals(decodeString(encodedData[111] + 1, 44, 211))
                    && adMode.equalsIgnoreCase(decodeString(encodedData[121], encodedData[0], encodedData[115]))) {
                adType = AdConfig.AdType.interstitial;
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                progressDialog = ProgressDialog.show(AdActivity.this, null,
                        decodeString(encodedData[142], encodedData[32], 152));
                container = new FrameLayout(this);
                // One params object serves both the container and the web view, so both fill the
                // whole window.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                container.setLayoutParams(params);

                mraidView = new MraidView(this, MraidLoader.getCurrentResponse(), messageHandler);
                mraidView.setLayoutParams(params);
                container.addView(mraidView);
                return;
            }
            else if (action.equals(decodeString(-encodedData[45], encodedData[27] - 1, 198))
                    && adMode.equalsIgnoreCase(decodeString(-encodedData[117], encodedData[23], -encodedData[92]))) {
                adType = AdConfig.AdType.appwall;
                FormPostTask.isNetworkAvailable(this);
                try {
                    // The hardware acceleration flag exists only from API 11. The Throwable catch
                    // keeps a failure here from aborting the branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    }
                } catch (Throwable ex) {
                }

                progressDialog = ProgressDialog.show(AdActivity.this,
                        null, decodeString(encodedData[144], encodedData[32], 166));
                appWall = new AppWallDialog(this, progressDialog);
                if (null != AdConfig.getAdListener()) {
                	AdConfig.getAdListener().onAdShowing();
                }
                return;
            }
            else if (action.equals(decodeString(encodedData[111] - 1, -encodedData[180], 142))) {
            	progressDialog = ProgressDialog.show(this, null,
                        decodeString(encodedData[142], encodedData[32], 152));
            	adType = AdConfig.AdType.video;
                adMode = decodeString(encodedData[121], -encodedData[45], offset & 0x3be);
            	try {
            		activityActive = true;
            		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
            		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            		// Passed unchanged to VpaidLayout, and may be null if the intent carries no
            		// data.
            		Uri videoUri = intent.getData();
            		new StringBuilder().append(decodeString(encodedData[217] + 1, encodedData[23], -encodedData[1]))
            				.append(videoUri);
            		Logger.debug();
					// From API 18 this uses the landscape that follows the user's rotation setting
					// across both sides; earlier versions get fixed landscape.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
					else
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					this.requestWindowFeature(Window.FEATURE_NO_TITLE);
					this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					XmlParser parser = AdFetcher.getXmlParser();
					// Also stored in the field so onPause can detach it when the activity
					// finishes.
					VpaidLayout layout = vpaidLayout = new VpaidLayout(this,
							parser, messageHandler,
							videoUri, null, progressDialog);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					layoutParams.setMargins(0, 0, 0, 0);
					layout.setLayoutParams(layoutParams);
					setContentView(layout);
					// Called after setContentView, so playback starts with the layout already
					// attached.
					layout.start();
					return;
				} catch (Exception e) {
					Logger.errorWithThrowable(decodeString(-encodedData[4], -encodedData[45], encodedData[38] + 1), e);
					finish();
					return;
				}
            }
            else if (adMode.equals(decodeString(encodedData[121] - 1, encodedData[217] + 1, 163))
                    || adMode.equals(decodeString(encodedData[121], encodedData[46], encodedData[55]))
                    || adMode.equals(decodeString(encodedData[121], encodedData[46], 148))
                    || adMode.equals(decodeString(encodedData[121], encodedData[46], 150))) {
            	adType = AdConfig.AdType.overlay;
            	if (overlay == null) {
            		overlay = new OverlayAdLoader(this);
            	}
            	return;
            }
        } catch (Exception e) {
        }
        // Reached when no branch returns, or after any swallowed exception.
        AdActivity.this.finish();
    }

    static boolean isActive() {
        return activityActive;
    }

    /**
     * Starts this activity for a loader that keeps its ad: the interstitial action with the mode
     * onCreate compares (interstitialMode() opens the interstitial branch, an overlay type the
     * overlay branch, whose mode check comes after the interstitial one fails).
     */
    static void start(Context context, String mode) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.setAction(decodeString(encodedData[111] + 1, 44, 211));
        intent.putExtra(decodeString(encodedData[111], encodedData[27] - 1, offset + 1), mode);
        // Required because the caller's context may not be an activity, and starting an activity
        // from such a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the same string that the interstitial branch of onCreate and onBackPressed compare
     * against, so callers can pass it to start().
     */
    static String interstitialMode() {
        return decodeString(encodedData[121], encodedData[0], encodedData[115]);
    }

    /**
     * The action of the video branch.
     */
    static String videoAction() {
        return decodeString(encodedData[111] - 1, -encodedData[180], 142);
    }

	/**
	 * Read only through decodeString calls with fixed indices and offsets. Editing, adding or
	 * removing any byte changes the strings built from it, and with them which intents match each
	 * branch.
	 */
	private static final byte[] encodedData=new byte[]{(byte)12, (byte)158, (byte)211, (byte)80, (byte)234, (byte)244, (byte)1, (byte)246, (byte)20, (byte)253, (byte)244, (byte)5, (byte)67, (byte)181, (byte)244, (byte)81, (byte)175, (byte)255, (byte)76, (byte)218, (byte)221, (byte)240, (byte)253, (byte)0, (byte)1, (byte)244, (byte)219, (byte)33, (byte)220, (byte)237, (byte)9, (byte)241, (byte)11, (byte)243, (byte)249, (byte)87, (byte)175, (byte)255, (byte)40, (byte)221, (byte)240, (byte)253, (byte)0, (byte)1, (byte)244, (byte)235, (byte)3, (byte)253, (byte)244, (byte)77, (byte)189, (byte)251, (byte)5, (byte)244, (byte)219, (byte)66, (byte)178, (byte)251, (byte)6, (byte)69, (byte)187, (byte)249, (byte)1, (byte)0, (byte)246, (byte)73, (byte)184, (byte)3, (byte)246, (byte)251, (byte)1, (byte)234, (byte)232, (byte)209, (byte)254, (byte)1, (byte)251, (byte)80, (byte)181, (byte)249, (byte)76, (byte)221, (byte)219, (byte)33, (byte)220, (byte)237, (byte)9, (byte)241, (byte)11, (byte)243, (byte)249, (byte)87, (byte)188, (byte)255, (byte)252, (byte)246, (byte)73, (byte)174, (byte)252, (byte)11, (byte)240, (byte)254, (byte)219, (byte)33, (byte)220, (byte)237, (byte)9, (byte)241, (byte)0, (byte)249, (byte)61, (byte)24, (byte)169, (byte)1, (byte)4, (byte)48, (byte)24, (byte)228, (byte)10, (byte)237, (byte)252, (byte)27, (byte)244, (byte)243, (byte)254, (byte)74, (byte)200, (byte)235, (byte)3, (byte)253, (byte)244, (byte)77, (byte)221, (byte)219, (byte)66, (byte)186, (byte)253, (byte)240, (byte)253, (byte)0, (byte)1, (byte)244, (byte)18, (byte)255, (byte)19, (byte)234, (byte)19, (byte)236, (byte)253, (byte)19, (byte)252, (byte)251, (byte)255, (byte)254, (byte)255, (byte)244, (byte)219, (byte)12, (byte)251, (byte)249, (byte)249, (byte)5, (byte)69, (byte)240, (byte)254, (byte)254, (byte)254, (byte)1, (byte)9, (byte)234, (byte)219, (byte)12, (byte)251, (byte)249, (byte)249, (byte)5, (byte)55, (byte)254, (byte)254, (byte)254, (byte)203, (byte)19, (byte)252, (byte)243, (byte)250, (byte)9, (byte)248, (byte)255, (byte)76, (byte)181, (byte)244, (byte)81, (byte)175, (byte)255, (byte)76, (byte)218, (byte)221, (byte)240, (byte)253, (byte)0, (byte)1, (byte)244, (byte)239, (byte)254, (byte)247, (byte)20, (byte)243, (byte)254, (byte)9, (byte)251, (byte)251, (byte)238, (byte)249, (byte)7, (byte)9, (byte)5, (byte)244, (byte)13, (byte)251, (byte)228, (byte)10, (byte)237, (byte)252, (byte)251, (byte)20, (byte)243, (byte)254, (byte)254, (byte)20, (byte)243, (byte)236, (byte)253, (byte)49, (byte)219, (byte)66, (byte)185, (byte)241, (byte)254, (byte)1, (byte)251};
	/**
	 * Not final. Both the extra key (offset + 1) and the video mode (offset & 0x3be) are derived
	 * from it, so changing it changes both.
	 */
	private static int offset=205;

	// each following character is the previous one minus the next table entry minus 2
	private static String decodeString(int lengthSeed, int firstChar, int position) {
		int counter = 0;
		// Table reading starts four entries past the given position and moves forward one entry
		// for each following character.
		position += 4;
		// The first character is firstChar + 65, truncated to a byte when stored.
		int encodedByte = firstChar + 65;
		// A lengthSeed of 27 gives 3 characters. A seed above 30 gives a negative array size and
		// throws.
		int length = 30 - lengthSeed;
		byte[] table = encodedData;
		byte[] bytes = new byte[length];
		int previous = 0;
		int delta = 0;
		boolean shouldCopy;
		if (table == null) {
			previous = encodedByte;
			delta = position;
			shouldCopy = false;
		} else {
			shouldCopy = true;
		}
		// The loop alternates two steps: store the current byte and load the next table entry,
		// then compute the next byte. It returns as soon as the array is full.
		while (true) {
			if (shouldCopy) {
				bytes[counter++] = (byte) encodedByte;
				if (counter == length)
					return (new String(bytes, 0)).intern();
				previous = encodedByte;
				// Entries are signed. An entry written as (byte)244 reads as -12, so a previous
				// value of 100 gives 100 + 12 - 2 = 110 for the next character.
				delta = table[position];
				shouldCopy = false;
				continue;
			}
			position++;
			encodedByte = previous + -delta - 2;
			shouldCopy = true;
		}
	}
}
