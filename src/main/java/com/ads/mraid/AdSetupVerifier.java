/*
 * Checks on a background thread that a host app has set up the ad SDK correctly, then reports the
 * outcome on the main thread. verifySetup stores the configured app id and key. It then checks
 * four permissions, a required class, a manifest meta-data value, the advertising id and two
 * activities, publishing each problem as a progress message. onProgressUpdate forwards every
 * message to the listener and adds it, numbered, to a log. onPostExecute gives the overall result
 * to the callback and may show the log in one shared alert dialog. Every string the checks use,
 * including keys and messages, is rebuilt by decode from a static byte table.
 */
package com.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

/**
 * Type arguments: the String input is ignored, each String progress value carries one error
 * message, and the Boolean result says whether every check passed.
 */
final class AdSetupVerifier extends AsyncTask<String, String, Boolean> {
	/**
	 * Delta table filled once in the static initializer. decode reads it by position, so
	 * reordering or resizing it changes every string the class builds.
	 */
	private static final byte[] encodedStrings;
	/**
	 * Set to 55 at class load and never reassigned. It only feeds argument arithmetic for decode
	 * calls.
	 */
	private static int decodeSeed;
	private final Context context;
    /**
     * May be null. When present, it receives the final result before any dialog is shown.
     */
    private final LoadCallback<Boolean> resultCallback;
	private final MainThreadAdListener listener;
    /**
     * Incremented once per reported message, so entries in errorLog are numbered from 1.
     */
    private int errorCount;
    /**
     * Holds the numbered messages. A non-empty log is what makes onPostExecute consider showing
     * the error dialog.
     */
    private final StringBuilder errorLog;
	/**
	 * Static, so all verifier instances share it: while one dialog is showing, a later run will
	 * not open a second one.
	 */
	private static AlertDialog errorDialog;
    
	public AdSetupVerifier(Context context, LoadCallback<Boolean> resultCallback, MainThreadAdListener listener) {
        super();
        this.errorCount = 0;
		this.context = context;
        this.resultCallback = resultCallback;
        this.errorLog = new StringBuilder();
		this.listener = listener;
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private synchronized Boolean verifySetup() {
		boolean success = true;
		try {
		    try {
				int appId = AdConfig.getAppId();
				String apiKey = AdConfig.getApiKey();
                
				// Any id below 100, zero included, is rejected. The exception is caught below and
				// its message published, so the key check and the storage steps are skipped.
				if (appId == 0 || appId < 100)
					throw new IllegalArgumentException(decode(decodeSeed | 0x308, encodedStrings[1269], decodeSeed + 4));
				
				if (apiKey == null || apiKey.isEmpty())
					throw new IllegalArgumentException(decode(173, encodedStrings[24] - 1, decodeSeed + 4));
				
				// DeviceInfo is updated only after both values pass, and the same values are then
				// written to private preferences. commit writes synchronously, and its boolean
				// becomes the result so far.
				DeviceInfo.setAppId(String.valueOf(appId));
                DeviceInfo.setApiKey(String.valueOf(apiKey));
				SharedPreferences.Editor editor = context.getSharedPreferences(
                        decode(440, -encodedStrings[126], encodedStrings[2]), Context.MODE_PRIVATE).edit();
				editor.putInt(decode(600, encodedStrings[2], encodedStrings[2]), appId);
                editor.putString(decode(237, encodedStrings[2] - 1, decodeSeed), apiKey);
				success = editor.commit();
            } catch (IllegalArgumentException e) {
                // Validation failures become messages for the integrator; any other failure in
                // this block is only logged.
                publishProgress(e.getMessage());
                success = false;
			} catch (Exception e) {
                Logger.errorWithThrowable(decode(212, encodedStrings[53], decodeSeed + 4), e);
                success = false;
			}

			// All four permission lookups run before anything is reported, and each missing one is
			// published as its own message.
			boolean firstGranted = hasPermission(context, decode(626, encodedStrings[24] - 1, encodedStrings[2]));
            boolean secondGranted = hasPermission(context, decode(1055, -encodedStrings[60], encodedStrings[2]));
			boolean thirdGranted = hasPermission(context, decode(548, -encodedStrings[247], encodedStrings[2]));
            boolean fourthGranted = hasPermission(context, decode(508, -encodedStrings[247], encodedStrings[2]));

			if (!firstGranted) {
                success = false;
                publishProgress(decode(1146, encodedStrings[36], encodedStrings[2]));
            }
			
			if (!secondGranted) {
                success = false;
                publishProgress(decode(1017, encodedStrings[41], encodedStrings[2]));
            }
			
			if (!thirdGranted) {
                success = false;
                publishProgress(decode(717, encodedStrings[14], encodedStrings[2]));
            }
			
			if (!fourthGranted) {
                success = false;
                publishProgress(decode(396, encodedStrings[14], encodedStrings[2]));
            }
			
			try {
				// If this class cannot be loaded, the ClassNotFoundException skips the meta-data
				// and advertising id steps and goes to the catch that reports it.
				Class.forName(decode(1324, encodedStrings[1306], encodedStrings[193] + 1));
				
				ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
				// metaData is null when the manifest declares none, and get returns null for an
				// absent key. In either case the call below throws, and the generic catch logs it
				// and fails the check.
				Bundle bundleData = app.metaData;
				
				//noinspection ConstantConditions
                String metaValue = bundleData.get(decode(encodedStrings[79], -encodedStrings[45], encodedStrings[193] + 1)).toString();
				// An empty value, or one equal to the decoded placeholder, counts as not
				// configured.
				if (metaValue == null || metaValue.equals("") || metaValue.equals(decode(731, 91, -encodedStrings[769]))) {
					publishProgress(decode(147, -encodedStrings[82], encodedStrings[193] + 1));
                    success = false;
				}
				
				String token = "";
				Boolean isLimited = true;
				try {
					// Only SUCCESS stores an id and the tracking flag in DeviceInfo. The other
					// listed states just set local text for logging, and an unlisted state leaves
					// token empty. getAdvertisingIdInfo blocks and throws IllegalStateException on
					// the main thread, so this step relies on running inside doInBackground.
					switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)) {
                        case ConnectionResult.SUCCESS:
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                            token = adInfo.getId();
                            isLimited = adInfo.isLimitAdTrackingEnabled();
                            DeviceInfo.setToken(token);
                            DeviceInfo.setLimitAdTracking(isLimited);
                            break;
						case ConnectionResult.SERVICE_MISSING:
							token = decode(731, -encodedStrings[33], encodedStrings[461]);
							break;
                        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                            token = decode(861, 61, encodedStrings[461]);
                            break;
						case ConnectionResult.SERVICE_DISABLED:
							token = decode(decodeSeed | 0x480, 76, encodedStrings[461]);
							break;
                        case ConnectionResult.SERVICE_INVALID:
                            token = decode(1069, -encodedStrings[33], encodedStrings[461]);
                            break;
					}
                    // The messages are built but not handed to the logger.
                    new StringBuilder().append(decode(808, encodedStrings[4] + 1, decodeSeed)).append(token);
                    Logger.debug();
					new StringBuilder().append(decode(1227, encodedStrings[199], decodeSeed)).append(isLimited);
					Logger.debug();
				} catch (IOException e) {
                    Logger.warnWithThrowable(decode(558, encodedStrings[17], -encodedStrings[71]), e);
				} catch (GooglePlayServicesNotAvailableException e) {
					Logger.warnWithThrowable(
                            decode(596, -encodedStrings[60], -encodedStrings[60] | 8), e
                    );
				} catch (IllegalStateException e) {
					Logger.warnWithThrowable(
                            decode(232, encodedStrings[199], -encodedStrings[71]), e
                    );
				} catch (GooglePlayServicesRepairableException e) {
					Logger.warnWithThrowable(
                            decode(273, decodeSeed, 61), e
                    );
				} catch (Exception e) {
					Logger.warnWithThrowable(
                            decode(1192, -encodedStrings[1011], decodeSeed + 4), e
                    );
				}
				
            } catch (ClassNotFoundException e) {
                publishProgress(decode(1273, -encodedStrings[1011], -encodedStrings[1011] | 0x10));
                success = false;
            } catch (PackageManager.NameNotFoundException e) {
                publishProgress(decode(928, -encodedStrings[1141], -encodedStrings[1141] | 0x41));
                success = false;
				
			} catch (Exception e) {
				Logger.errorWithThrowable(decode(93, encodedStrings[158], encodedStrings[158] | 0x20), e);
                success = false;
			}
			
			// Each required activity missing from the app is reported as its simple class name
			// followed by a decoded suffix.
			if (!DeviceInfo.hasActivity(context, AdActivity.class)) {
                publishProgress(AdActivity.class.getSimpleName() +
                        decode(1363, encodedStrings[53], encodedStrings[917]));
                success = false;
            }
			
			if (!DeviceInfo.hasActivity(context, BrowserActivity.class)) {
                publishProgress(BrowserActivity.class.getSimpleName() +
                        decode(1363, encodedStrings[53], encodedStrings[917]));
                success = false;
            }
			
		} catch (Exception e) {
            Logger.errorWithThrowable(decode(encodedStrings[14], encodedStrings[14] | 0x3c,
                    (encodedStrings[14] | 0x3c) - 1), e);
		}
		
		return success;
	}
	
	/**
	 * Any exception from the permission lookup counts as not granted and is logged at debug level
	 * with the permission name.
	 */
	private static boolean hasPermission(Context context, String permission) {
		try {
			int res = context.checkCallingOrSelfPermission(permission);
			return res == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
            Logger.debugWithThrowable(permission, e);
			return false;
		}
	}
	
	@Override
	protected final void onProgressUpdate(String... msg) {
		try {
			if (msg != null && !msg[0].isEmpty()) {
                listener.onIntegrationError(msg[0]);
                errorLog.append(++errorCount)
                        .append(decode(397, 90, decodeSeed & 0xf8))
                        .append(msg[0])
                        .append(decode(1273, 91, encodedStrings[14]));
            }
		} catch (Exception e) {
			Logger.debugWithThrowable(decode(305, decodeSeed + 4, decodeSeed + 4), e);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected final void onPostExecute(final Boolean success) {
		try {
			// The device report starts only when setup fully passed, but the callback is told the
			// result either way.
			if (success)
				new DeviceReporter(context);

            if (resultCallback != null)
                resultCallback.onComplete(success);

            // The dialog is considered only when the config enables it and at least one message
            // was recorded.
            if (AdConfig.isShowErrorDialog() && errorLog.length() > 0) {
                // If an earlier dialog is still on screen, only a debug line is logged and this
                // run's messages are not shown.
                if (errorDialog != null && errorDialog.isShowing()) {
                    decode(468, -encodedStrings[71], -encodedStrings[71] - 4);
                    Logger.debug();
                } else {
                    String msg = errorLog.toString();
                    // AlertDialog needs an Activity context to attach its window. With any other
                    // context the messages are not displayed, and only a warning is logged.
                    if (context instanceof Activity) {
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle(decode(792, -encodedStrings[71], decodeSeed));
                        dialog.setMessage(msg);
                        dialog.setIcon(android.R.drawable.ic_dialog_alert);
                        dialog.setCancelable(true);
                        dialog.setPositiveButton(decode(734, encodedStrings[193], encodedStrings[904]), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        // setOnDismissListener on the builder needs API 17, hence this check and
                        // the NewApi suppression. On older devices errorDialog is not cleared on
                        // dismiss, but isShowing then returns false, so a later dialog can still
                        // open.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                    // Clearing the shared reference lets the next run show its own
                                    // dialog.
                                    errorDialog = null;
                                }
                            });
                        }
                        // show builds, displays and returns the dialog, so the static field refers
                        // to the one on screen.
                        errorDialog = dialog.show();
                    } else {
                        Logger.warn(decode(427, 61, decodeSeed));
                        errorDialog = null;
                    }
                }
            }
		} catch (Exception e) {
            Logger.debugWithThrowable(decode(764, 61, 59), e);
		}
	}
	
	@Override
	protected final Boolean doInBackground(String... nothing) {
		return verifySetup();
	}

    // Each character is the previous one plus the next table delta, minus one.
    private static String decode(int offsetA, int offsetB, int keyValue) {
        int i = -1;
        // The first output byte is keyValue plus 10, written before any table entry is read.
        keyValue += 10;
        byte[] encoded = encodedStrings;
        // Output length is 92 minus offsetB, so offsetB must stay below 92. At 92 the array is
        // empty and the first write overruns it; above 92 the size is negative. For example,
        // offsetB 89 yields three bytes.
        int lengthBase = 92 - offsetB;
        // Deltas are read from index 1367 minus offsetA onward; offsetA 1300, for example, starts
        // at index 67. A string of n bytes reads n minus 1 entries, and all of them must lie
        // inside the table.
        int position = 1367 - offsetA;
        byte[] data = new byte[lengthBase];
        int lengthBound = lengthBase - 1;

        int previous = 0;
        int delta = 0;
        boolean process;
        if (encoded == null) {
            previous = position;
            delta = lengthBound;
            process = false;
        } else {
            process = true;
        }
        // The loop alternates two steps: write the current byte and fetch the delta at position,
        // then advance position and build the next byte from the previous byte and that delta.
        while (true) {
            if (process) {
                i++;
                data[i] = (byte) keyValue;
                // Returns as soon as the last slot is written, so no delta is fetched after the
                // final byte.
                if (i == lengthBound) {
                    // The String(byte[], int) constructor with high byte 0 maps each byte to a
                    // char from 0 to 255, reading negative bytes as unsigned. intern makes
                    // repeated calls with the same output return one shared instance.
                    return new String(data, 0).intern();
                }
                previous = keyValue;
                delta = encoded[position];
                process = false;
                continue;
            }
            position++;
            keyValue = previous + delta - 1;
            process = true;
        }
    }

	static {
        decodeSeed = 55;
        // Only decode reads this table, rebuilding each string when it is called.
        encodedStrings = new byte[] {
                28, -117, 87, 105, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55,
                -11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6,
                -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 13, -1, -62, 58, 9, 1, -7, 6,
                -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 54, 13, -1,
                1, 3, 0, -63, 26, 41, 1, -7, 6, -6, -20, 29, -10, 25, -37, 19, 14, 5,
                -12, -5, 3, 15, -29, 32, -10, 4, 41, 1, -7, 6, -6, -68, 81, -3, -10,
                25, -88, 84, -13, 14, 5, -12, -5, 3, 15, -82, 79, 2, 6, -83, 66, 4, 1,
                2, 0, -67, 85, -4, -78, 85, -11, 2, 11, -82, 81, 3, -2, -4, -4, -1, 18,
                -69, 36, -67, 80, 2, 5, -83, 80, 7, 0, -83, 70, 10, -12, 2, 11, -6, 0,
                -67, 27, -25, -13, 14, 5, -12, -5, 3, 27, -26, 6, 11, -17, 2, 11, -6,
                0, 52, -20, 3, 12, 5, -10, 7, 0, -77, 80, -11, 1, 19, -2, 1, -12, 0,
                -67, 88, -14, 2, 4, -6, -68, 71, 0, 16, -16, 6, 2, 6, -6, -70, 66, 4,
                19, -16, 14, 3, -10, 11, -13, 14, -81, 74, -4, 14, -9, 15, -2, -5, -4,
                -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 28, 6, 7, -14, 14, -3,
                -8, 16, -51, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0, -77, 74, 11, -82,
                83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3, -6, -3, 19, -13,
                -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15,
                2, -69, -13, 14, 5, -12, -5, 3, 27, -21, 6, 9, -20, 12, -2, -4, 14, -9,
                15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20, 3,
                1, 3, 15, 1, 13, -16, -8, 16, 4, -7, 4, -6, 21, -11, 2, -18, 20, -14,
                14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63,
                20, 3, 1, 3, 15, 1, 13, -16, -8, 16, 4, -7, 4, -6, 21, -11, 2, -18, 20,
                -14, -36, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0, -77, 74, 11, -82, 83,
                -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3, -6, -3, 19, -13, -68,
                66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2,
                -69, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4,
                -53, 58, 7, 7, -68, 73, -16, 14, 2, -9, 7, 0, -77, 74, 11, -82, 79, 2,
                6, -83, 66, 4, 1, 2, 0, -67, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2,
                -71, -11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1, -53, -13, 14, 5, -12,
                -5, 3, 27, -8, -16, 14, 2, -9, 7, 0, 18, -9, -4, -11, -2, 20, -14, 27,
                -12, -12, 13, 5, -11, 10, -12, 0, 42, 7, -14, 14, -12, 0, -67, 66, 16,
                1, -6, -4, -67, 74, 11, -82, 74, 6, 9, -20, 12, -2, -4, 36, 19, -16,
                14, 3, -10, 11, -5, -7, 10, 7, -83, 74, -4, -41, -25, 41, 10, -1, 6,
                -1, -10, -71, 52, -14, 8, -42, 74, 6, 7, -14, 3, 12, -16, 20, -10, 7,
                0, -77, 74, 11, 1, 3, -15, 46, 1, -2, 4, -81, 80, 0, -77, 87, -20, 12,
                -2, -4, -2, 20, -14, -68, 80, 0, -29, 32, 5, 2, -46, 52, -18, -1, 19,
                0, -14, 29, -9, 25, -13, 14, 5, -12, -5, 3, 27, -17, -3, 11, 1, -9, 6,
                -6, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0,
                -63, 42, -4, -8, 12, -14, 27, -25, 20, -3, -14, 14, -3, -12, 12, 20,
                -11, 2, -4, 4, -16, 7, -1, -36, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0,
                -77, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3,
                -6, -3, 19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21,
                14, -4, -2, 0, 15, 2, -69, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14,
                -4, -3, 11, 1, -9, 7, 0, -63, 28, 6, 7, -14, 14, -3, -8, 16, 16, 1,
                -38, 28, 41, 1, -7, 6, -6, -20, 29, -10, 25, -37, 19, 14, 5, -12, -5,
                3, 15, -36, 34, 6, -50, 54, -20, 9, 4, -10, 2, 11, -6, -31, 52, -20, 3,
                12, 5, -10, 7, 0, 7, -9, 52, -20, 3, 12, 5, -10, 7, 0, 14, -9, 15, -2,
                -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 42, -4, -8, 12,
                -14, 27, -25, 20, -3, -14, 14, -3, -12, 12, 20, -11, 2, -4, 4, -16, 7,
                -1, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0,
                -63, 20, 3, 1, 3, 15, 1, 13, -27, 13, -13, 18, 2, -13, 27, -18, 4, -11,
                -1, 20, -10, 7, 0, 46, 1, -2, 4, -81, 69, 6, -7, 12, 4, -7, -70, 66,
                12, 7, -12, -3, 4, 22, -88, 84, -10, 8, 9, -13, 6, -6, -56, 16, -16, 3,
                16, 1, -16, 6, 2, 16, -18, 9, 4, 8, 35, 18, -10, 14, -12, 12, 6, -88,
                83, -12, 2, 0, 14, -12, 10, -10, 3, -68, 74, 11, -82, 83, -12, 13, 5,
                -11, 10, -12, 0, -53, -25, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14,
                -4, -3, 11, 1, -9, 7, 0, -63, 20, 3, 1, 3, 15, 1, 13, -27, 13, -13, 18,
                2, -13, 27, -18, 4, -11, -1, 20, -10, 7, 0, -45, 81, -10, 14, -4, -3,
                11, 1, -9, 7, 0, -77, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0,
                -55, -11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74,
                6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 46, 1, -2, 4, -81, 80, 0,
                -77, 87, -20, 12, -2, -4, -2, 20, -14, -68, 81, 6, -18, 11, -2, 11,
                -10, -23, 35, -2, -7, 12, -12, 15, 1, 41, 1, -7, 6, -6, -20, 29, -10,
                25, -37, 19, 14, 5, -12, -5, 3, 15, -32, 20, 12, -14, 9, 10, -16, 2,
                11, -6, -31, 52, -20, 3, 12, 5, -10, 7, 0, 16, -6, 3, -5, 21, 36, 1,
                -6, 3, -5, 12, -24, 34, -18, 20, -14, -31, 52, -20, 3, 12, 5, -10, 7,
                0, 46, 1, -2, 4, -81, 80, -11, 1, 19, -2, 1, -12, 0, -67, 88, -14, 2,
                4, -6, -68, 87, -20, 12, -2, -4, -2, 20, -10, 6, -6, -70, 69, 2, 16,
                -18, 9, 4, 8, -56, 42, 7, -14, 14, -12, 0, -67, 34, 16, -6, -40, 44,
                27, 21, -88, 74, 11, -82, 74, 6, 9, -20, 12, -2, -4, -53, 13, -1, -62,
                58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7,
                -68, 73, -16, 14, 2, -9, 7, 0, -77, 74, 11, -82, 74, 6, 9, -20, 12, -2,
                -4, -55, -11, 81, -3, -6, -3, 19, -13, -68, 68, 6, -2, -1, 9, 52, -20,
                3, 12, 5, -10, 7, 0, -77, 80, -11, 1, 19, -2, -12, 0, -67, 88, -14, 2,
                4, -6, -68, 68, 6, -2, -1, 9, -1, 6, -6, -70, 40, 41, 1, -7, 6, -6,
                -68, 81, -3, -10, 25, -88, 84, -13, 14, 5, -12, -5, 3, 15, -82, 74, 6,
                7, -14, 3, 12, -16, 20, -10, 7, 0, 13, -1, -62, 58, 9, 1, -7, 6, -6,
                -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 73, -16, 14, 2,
                -9, 7, 0, 46, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 87, -20, 12, -2,
                -4, -2, 20, -10, 6, -6, -70, 69, 2, 16, -18, 9, 4, 8, -56, -25
        };
    }
    
}
