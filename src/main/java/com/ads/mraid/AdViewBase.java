/*
 * Shared base for ad views, built on FrameLayout, holding the placement type, banner type, chosen
 * animation, the ad listener and a test-mode flag. Each constructor copies the listener and flag
 * from AdConfig once. The three public setters compare their argument with a fixed set of strings
 * that decodeString builds from decodeTable at call time. A matching argument is stored; anything
 * else is logged as an error and replaced by a fixed default. createAnimation later reads
 * bannerAnimation to build a show or hide Animation, while loading, parsing, resizing and timing
 * are left to subclasses.
 */
package com.ads.mraid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import org.json.JSONObject;

abstract class AdViewBase extends FrameLayout {

    public static final String PLACEMENT_TYPE_INLINE = "inline";
    public static final String PLACEMENT_TYPE_INTERSTITIAL = "interstitial";

    public static final String BANNER_TYPE_IN_APP_AD = "inappad";
    public static final String BANNER_TYPE_MEDIUM_RECTANGLE = "medium_rectangle";
    public static final String BANNER_TYPE_RICH_MEDIA = "rich_media";

    public static final String ANIMATION_TYPE_FADE = "fade";
    public static final String ANIMATION_TYPE_TOP_DOWN = "top_down";
    public static final String ANIMATION_TYPE_LEFT_TO_RIGHT = "left_to_right";

    static final String AD_TYPE_BAU = "BAU"; 
    static final String AD_TYPE_BACC = "BACC"; 
    static final String AD_TYPE_BACM = "BACM"; 

    static final int BANNER_WIDTH_TABLET = 728;
    static final int BANNER_HEIGHT_TABLET = 90;

    static final int BANNER_WIDTH_MOBILE = 320;
    static final int BANNER_HEIGHT_MOBILE = 50;

    static final int BANNER_MEDIUM_RECTANGLE_WIDTH = 300;
    static final int BANNER_MEDIUM_RECTANGLE_HEIGHT = 250;

    static final int BACKGROUND_COLOR_DEFAULT = 0;

    static final int TEXT_COLOR_DEFAULT = Color.WHITE;
    protected static final int EVENT_BANNER_CLICK = 13;
    protected static final int EVENT_BANNER_IMPRESSION = 14;
    protected static final int EVENT_BANNER_ERROR = 89;

    static final int REFRESH_AD = 30;

    protected static final String BANNER_TYPE_IMAGE = "image";
    protected static final String BANNER_TYPE_TEXT = "text";

    /**
     * Starts as the same decodeString result that setPlacementType falls back to, so an unset view
     * and a rejected value end in the same state.
     */
    protected String placementType  = decodeString(33, decodeTable[39], 62);
    /**
     * Has no initializer, so it stays null until setBannerAnimation runs, and until then
     * createAnimation returns null.
     */
    protected String bannerAnimation;
    /**
     * Same arguments as the fallback in setBannerType, so the default and the rejection result
     * match.
     */
    protected String bannerType = decodeString(32, decodeTable[39], 117);
    abstract protected int getAdWidth();
    abstract protected int getAdHeight();
    protected AdListener adListener;
    protected boolean isTestMode;


    protected abstract void init() throws Exception;
    protected abstract void parseAd(JSONObject json, String requestedType);
    protected abstract void loadBannerAd();
    protected abstract void loadRichMediaAd();

    protected abstract void getAd();
    protected abstract void resizeBanner(final String adType, final int width, final int height);
    protected abstract void updateTimer() ;

    /**
     * Starts false and is changed in this class only through showMRinInApp.
     */
    protected boolean canShowMR = false;

    protected AdViewBase(Context context) {
        super(context);
        // Read once at construction; all three constructors repeat these two reads, so every way
        // of creating the view starts from the same settings.
        adListener = AdConfig.getAdListener();
        isTestMode = AdConfig.isTestMode();
    }

    public AdViewBase(Activity activity) {
        super(activity);
        adListener = AdConfig.getAdListener();
        isTestMode = AdConfig.isTestMode();
    }

    public AdViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        adListener = AdConfig.getAdListener();
        isTestMode = AdConfig.isTestMode();
    }

    public void setBannerAnimation(String animation) {

        // Each decodeString call here must keep the same arguments as its twin in createAnimation,
        // so each accepted value matches a branch there.
        final boolean isKnownAnimation = null != animation &&
                (animation.equals(decodeString(35, decodeTable[77], decodeTable[103]))
                    || animation.equals(decodeString(decodeTable[48], decodeTable[15], decodeTable[15] | 0x61))
                        || animation.equals(decodeString(31, decodeTable[6], decodeTable[6] | 0x37)));

        // A null or unmatched value is replaced by the first accepted value, whose branch in
        // createAnimation builds an AlphaAnimation, so after this setter createAnimation never
        // returns null.
        if (isKnownAnimation) {
            this.bannerAnimation = animation;
        } else {
            // The raw argument is appended by string concatenation, so a null argument prints as
            // "null" instead of throwing.
            Logger.error(decodeString(decodeTable[7], decodeTable[47], decodeTable[28]) + animation);
            this.bannerAnimation = decodeString(35, decodeTable[77], decodeTable[103]);
        }
    }

    public void setPlacementType(String placementType) {
        // Exactly two values pass, compared with equals, so a value that differs in case or has
        // extra spaces is rejected.
        if (null != placementType && (placementType.equals(decodeString(33, decodeTable[39], 62)) || placementType.equals(decodeString(decodeTable[48] + 1, decodeTable[39], decodeTable[39] << 2)))) {
            this.placementType = placementType;
        } else {
            Logger.error(decodeString(decodeTable[6], decodeTable[47], decodeTable[47] | 0x50) + placementType);
            // Same arguments as the field initializer, restoring the default.
            this.placementType = decodeString(33, decodeTable[39], 62);
        }
    }

    public void setBannerType(String bannerType) {
        // Three values pass; a match is logged at info level before it is stored, and a miss is
        // logged at error level with the default stored instead.
        if (bannerType != null && (bannerType.equals(decodeString(32, decodeTable[39], 117)) ||
                bannerType.equals(decodeString(23, decodeTable[84], decodeTable[32] - 1)) ||
                bannerType.equals(decodeString(29, decodeTable[22], decodeTable[31])) )) {
            Logger.info(decodeString(-decodeTable[90], 33, decodeTable[144] + 1) + bannerType);
            this.bannerType = bannerType;
        } else {
            Logger.error(decodeString(-decodeTable[90], decodeTable[47], 163) + bannerType);
            this.bannerType = decodeString(32, decodeTable[39], 117);
        }
    }

    /**
     * If set to true will load MR in in-app.
     *
     * @param showMR whether MR may be shown in in-app
     */
    public void showMRinInApp(boolean showMR) {
        this.canShowMR = showMR;
    }

    public abstract void loadAd();
    public abstract void stopAd();

    /**
     * Creates the show or hide animation for the current banner animation type.
     *
     * @param isOut true for the hide animation, false for the show animation
     * @return the animation, or null if the type matches none
     */
    protected Animation createAnimation(boolean isOut) {
        // Stays null when bannerAnimation is null or matches no branch, so callers must handle a
        // null result.
        Animation animation = null;
        if (isOut) {
            // Out and in test the same three keys and give each key opposite motions, so the hide
            // animation reverses the show animation.
            if (bannerAnimation != null && bannerAnimation.equals(decodeString(35, decodeTable[77], decodeTable[103]))) { // fade out
                animation = new AlphaAnimation(1.0f, 0.0f);
                // The fade out takes 700 ms and the fade in takes 1200 ms, so hiding finishes
                // sooner than showing.
                animation.setDuration(700);
            } else if (bannerAnimation != null && bannerAnimation.equals(decodeString(decodeTable[48], decodeTable[15], decodeTable[15] | 0x61))) { // slide out to the right
                // With RELATIVE_TO_PARENT, an X end of 1.0f moves the view by the full parent
                // width, so it ends just past the right edge while Y stays at 0.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                animation.setDuration(900);
                animation.setInterpolator(new AccelerateInterpolator());
            } else if (bannerAnimation != null && bannerAnimation.equals(decodeString(31, decodeTable[6], decodeTable[6] | 0x37))) { // slide out downwards
                // The same full-parent shift is applied on Y here, so the view ends below the
                // parent's bottom edge.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                animation.setDuration(900);
                animation.setInterpolator(new AccelerateInterpolator());
            }
        } else {
            if (bannerAnimation != null && bannerAnimation.equals(decodeString(35, decodeTable[77], decodeTable[103]))) { // fade in
                animation = new AlphaAnimation(0.f, 1.f);
                animation.setDuration(1200);
            } else if (bannerAnimation != null && bannerAnimation.equals(decodeString(decodeTable[48], decodeTable[15], decodeTable[15] | 0x61))) { // slide in from the left
                // Starting at -1.0f of the parent width puts the view just off the left edge, and
                // it ends at its own position.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                animation.setDuration(900);
                animation.setInterpolator(new AccelerateInterpolator());
            } else if (bannerAnimation != null && bannerAnimation.equals(decodeString(31, decodeTable[6], decodeTable[6] | 0x37))) { // slide in from the top
                // Starts one parent height above its place and ends in place.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                animation.setDuration(900);
                animation.setInterpolator(new AccelerateInterpolator());
            }
        }

        return animation;
    }
    /**
     * Signed deltas read by decodeString, and some entries are also passed to it as arguments, so
     * changing one entry can change strings used by the setters, the field defaults and
     * createAnimation at once.
     */
    private static final byte decodeTable[] = { 0x6B, 0x42, 0X19, -0x0C,
        0X01, -0X02, 0X00, 0X0F, -0X13, 0X04, 0X09, 0X06, -0X05, 0X09,
        -0X0E, 0X08, 0X01, -0X05, 0X08, -0X04, 0X0C, -0X06, 0X02, 0X01,
        -0X02, -0X0A, -0X25, -0X08, 0X15, -0X0B, 0X03, 0X05, 0X44, -0X41,
        -0X0D, 0X05, -0X04, 0X0C, -0X13, 0X0B, -0X06, 0X01, 0X4E, -0X54,
        -0X05, 0X09, 0X0B, 0X2B, 0X1A, -0X05, -0X06, 0X0F, -0X0D, -0X01, -0X01,
        0X0B, -0X0B, 0X0B, 0X08, -0X0B, 0X05, -0X01, 0X11, -0X05, -0X0B,
        -0X08, 0X09, -0X05, 0X02, 0X03, -0X05, 0X09, 0X08, 0X01, -0X05, -0X0C,
        0X08, 0X0E, -0X13, 0X0D, 0X02, -0X11, 0X13, -0X0D, 0X07, -0X05, 0X07,
        0X05, -0X03, -0X01, -0X12, -0X0F, 0X00, 0X0B, -0X05, 0X07, 0X47, -0X42,
        0X01, -0X0D, 0X00, 0X09, -0X0D, 0X52, -0X54, -0X05, 0X09, 0X0B, 0X2B,
        0X1A, 0X07, -0X01, -0X0E, 0X15, -0X15, 0X05, 0X10, -0X13, 0X09, 0X02,
        -0X01, -0X0C, -0X05, 0X0D, -0X0F, 0X00, 0X0F, -0X03, -0X25, -0X08,
        0X15, -0X0B, 0X03, 0X05, 0X44, -0X50, 0X04, 0X0B, -0X02, -0X02, -0X08,
        0X08, -0X09, -0X06, 0X54, -0X54, -0X05, 0X09, 0X0B, 0X45, -0X46, -0X09,
        -0X03, 0X52, -0X52, 0X09, 0X06, -0X05, 0X48, -0X4D, 0X08, 0X01, -0X05,
        0X08, 0X27, 0X1A, 0X01, -0X14, -0X25, -0X08, 0X15, -0X0B, 0X03, 0X05,
        0X44, -0X42, 0X01, -0X0D, 0X00, 0X09, -0X0D, 0X52, -0X54, -0X05, 0X09,
        0X0B, 0X2B, 0X1A };  

    private static  int decodeSeed =  0x95; 

    interface Callback {
        void onComplete();
    }

    // Rebuilds a string by walking the delta table: each next character is the previous one minus a table entry.
    private static String decodeString(int lengthOffset, int startOffset,
			int index) {
		// Output length is 39 - lengthOffset and the first byte is 116 - startOffset; byte k+1 is
		// byte k minus table[index + 5 + k]. For example, lengthOffset 33 and index 62 give 6
		// bytes whose deltas come from table[67] through table[71], so index + 3 + length must
		// stay inside the table.
		final byte[] table = decodeTable;
		int pos = -1;
		index += 4;
		int last = 39 - lengthOffset;
		int value = 116 - startOffset;
		// lengthOffset must be below 39: a value of 39 gives an empty array whose first write
		// throws, and a larger value gives a negative array size.
		final byte[] buf = new byte[last];
		// last becomes the final write position, so the loop returns right after writing the last
		// byte.
		last--;
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (table == null) {
			previous = index;
			delta = value;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				pos++;
				// The cast keeps the low 8 bits, so a running value outside the byte range wraps.
				buf[pos] = (byte) value;
				index++;
				if (pos == last) {
					// With a high byte of 0, each byte becomes a char from 0 to 255, read
					// unsigned. intern returns the pooled instance, so repeated calls with the
					// same arguments yield the same String object.
					return new String(buf, 0).intern();
				}
				previous = value;
				delta = table[index];
				emit = false;
				continue;
			}
			// Subtracting a signed entry means a negative delta raises the next character code and
			// a positive one lowers it.
			value = previous + -delta;
			emit = true;
		}
	}
}
