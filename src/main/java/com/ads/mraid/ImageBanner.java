/*
 * Shows one ad from AdData inside a WebView and reports what happens to it. The constructor sets
 * up the view and its client, then picks what to load from the ad type: for type 4 the content is
 * a URL, for other positive types the content is markup placed after a sized header, and for any
 * other type markup is built from a template out of the title, image, body and button fields.
 * Touches arm or handle clicks. openAdUrl and finishClick send click events and tracking requests
 * and reset the AdView fetch state. sendEvent hands each event URL to an ImageBannerDataLoader.
 * Every literal string is rebuilt at run time by decode.
 */
package com.ads.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

final class ImageBanner extends WebView {

	/**
	 * Package-visible so ImageBannerDataLoader can remove an event URL once its request calls
	 * back.
	 */
	AdData adData;
    /**
     * Set on ACTION_DOWN for positive ad types and cleared as the first step of openAdUrl, so one
     * touch redirects at most one navigation.
     */
    private boolean interceptClicks;
    private MainThreadAdListener messageListener;
	private boolean testMode;
	private AdView adView;
	/**
	 * May be null; it is only called from onAnimationEnd.
	 */
	private AdViewBase.Callback animationListener;
    /**
     * Tracks attach state for isWindowAttached on platforms older than KitKat.
     */
    private boolean attachedToWindow;

    /**
     * Signed byte differences read only by decode; each decode call reads its own stretch of the
     * table.
     */
    private static final byte[] STRING_TABLE = {47, 66, -23, -83, -44, 1, 4, -2, 83, -78, 13, 1, -17, 4, 1, 14, 2, 69, -86, 16, 0,
            -2, 8, 70, -75, 12, -13, 12, -4, -4, 8, 72, -65, 2, -12, 1, 10, -12, 57, 27, -30, -12, 1, 10, -12, 83, -34,
            1, 36, -32, -34, -14, 70, 1, 1, 1, 1, -3, -2, -34, 69, -72, -4, 79, -83, 16, -13, 0, 85, -76, -1, 12, 0, 56,
            15, -50, -17, -8, 11, -4, -4, 8, 72, -72, 3, -6, 0, -2, 14, 2, 55, 14, -68, 17, 39, 3, -55, 3, 53, 3, -55,
            17, 39, 3, -41, -8, 2, -5, 85, -82, 11, -16, 22, 41, 12, 19, -66, -11, 4, -2, -2, 54, 23, 14, -50, 37, 3,
            -37, -15, 53, 3, 14, -54, -8, 2, -5, 55, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 77, -72, -9, 84, -77,
            -6, 10, 1, 51, 27, -43, -11, 8, 2, 47, 3, -43, 4, 5, -2, 39, 3, -54, 0, -4, 14, 8, 40, 21, 11, -90, 15, 13,
            -16, 12, -1, -4, 53, 11, -10, -65, 66, 14, -67, 0, -4, 14, 8, 40, 3, 14, -56, 4, 5, -2, 39, 3, -37, -12, 12,
            -20, 90, -82, 0, -4, 14, 8, 41, 23, -58, 2, -1, -7, 5, -10, 4, -5, 8, 11, 56, -53, -11, 4, -2, -2, 57, 27,
            -44, 1, 4, -2, 83, -72, -3, -2, -1, 14, -13, 1, 11, -5, -3, 6, 53, 27, -65, 66, 14, -67, 0, -4, 14, 8, 40,
            53, -43, -11, 8, 2, 47, 3, -43, 4, 5, -2, 39, 3, -54, 0, -4, 14, 8, 40, 21, 11, -90, 15, 13, -16, 12, -1,
            -4, 53, 11, -10, -52, 16, -2, 1, -4, -4, 8, 46, 11, -10, -65, 66, 14, -67, 0, -4, 14, 8, 40, 3, 14, -56, 4,
            5, -2, 39, 3, -37, -12, 12, -20, 60, 13, -52, 4, 7, 19, 27, 2, -1, 1, -55, 17, 39, 3, -41, -8, 2, -5, 85,
            -66, -11, 4, -2, -2, 54, 23, 21, -22, 53, 16, -18, 5, 70, -56, -11, 8, 2, 2, 15, 26, -10, 16, -18, 5, -17,
            -8, 11, -4, -4, 8, 72, -65, 2, -12, 1, 10, -12, 83, -68, -16, 18, -8, -5, 59, 27, -54, 0, -4, 14, 8, 40, 31,
            -71, -11, 8, 2, -14, 15, 13, -16, 12, -1, -4, 53, 11, -10, -52, 16, -2, 1, -4, -4, 8, 46, 11, -10, 28, -86,
            15, 6, -15, 13, 47, 27, -22, 3, 14, -68, 17, 39, 3, -86, 15, 6, -15, 13, 44, 28, -34, 69, -72, -4, 79, -83,
            16, -13, 0, 85, -76, -1, 12, 0, 56, -48, 18, -8, -5, 85, -84, 4, 7, 77, -77, -6, 10, 1, 2, -1, -9, 14, -50,
            -12, 12, -20, 60, 3, 14, -56, -11, 8, 2, 47, 28, -86, 15, 6, -15, 13, 47, 27, -22, -8, -36, -7, 22, -10, 4,
            6, 69, -64, -2, 69, -83, -4, 10, 12, 70, -69, -8, -2, 83, -65, 2, -12, 1, 10, -12, 83, -64, -2, 55, -32, -4,
            85, -64, 0, -9, 8, 70, -83, 6, 80, -81, 14, 2, -4, -8, 14, 3, -16, 59, 27, -58, -7, -8, 3, -4, 3, 12, 10,
            -21, 4, 7, 48, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 51, 27, -44, 1, 4, -2, 83, -81, 14, -10, 2, -2,
            -1, 12, -4, 8, 72, -72, -9, 84, -78, 10, 1, 57, -12, -14, -44, 1, 4, -2, 83, -86, 16, 0, -2, 8, 70, -82, 15,
            -8, 11, -4, -4, 8, 72, -66, -8, 4, 7, -7, 15, -14, 41, -20, -23, 21, -12, 31, -36, 10, 12, 21, -22, 3, -55,
            20, 0, -9, 8, 40, 3, -55, 3, 53, -30, -12, 1, 10, -12, 83, -84, 4, 7, 77, -32, -34, -14, 70, 1, 1, 1, 1,
            -44, 1, 4, -2, 83, -86, 16, 0, -2, 8, 70, -82, 15, -8, 11, -4, -4, 8, 72, -65, 2, -12, 1, 10, -12, 83, -72,
            -3, -2, 14, -54, -8, 2, -5, 55, 3, 14, -68, 17, 39, 3, 14, -68, 3, 53, -18, 2, -4, -8, 14, 3, -16, 12, -4,
            8, 42, 1, 31, -30, -12, 1, 10, -12, 83, -34, -9, 46, -32, -34, -14, 70, 1, 1, 1, 1, -28, 7, 77, -72, -9, 84,
            -77, -6, 10, 1, -55, 17, 69, -81, 4, -7, 5, 4, 16, -12, 50, 23, -10, 12, 8, -64, -10, 4, 3, -6, 50, 23, -59,
            -1, -8, -5, 16, -12, 76, -22, 3, -44, -3, 7, 72, -64, -10, -7, 56, 23, -65, 7, -11, 2, 72, 8, -82, 0, -4,
            14, 8, 41, 23, -72, 16, -2, 1, -4, -4, 8, 46, 27, -17, 12, 8, -82, 2, 16, 39, 23, 28, -71, 4, -3, 3, 0, -11,
            59, 27, -48, 18, -8, -5, 59, 27, -44, 1, 4, -2, 83, -78, 13, 1, -17, 4, 1, 14, 2, 69, -86, 16, 0, -2, 8, 70,
            -71, 8, -12, 11, -7, 4, -4, 8, 72, -66, -8, 4, 7, -7, 3, -71, 4, -3, 3, 0, -11, 56, 28, -44, -3, 7, 72, -82,
            2, 16, 39, 28, -22, 3, -37, 37, -39, -4, -12, 87, -82, 0, -4, 14, 8, 41, 23, -58, 2, -1, -7, 5, -10, 4, -5,
            8, 11, 56, -53, -11, 4, -2, -2, 57, 27, 2, -19, 14, -68, 20, 0, -9, 8, 40, 3, 14, -52, -4, -12, 57};
    /**
     * Combined with masks and constants to form decode arguments; the shown code never assigns it.
     */
    private static int tableSeed = 202;

    @SuppressLint("SetJavaScriptEnabled")
	public ImageBanner(Context context, final int width, final int height, final Handler loadingListener, AdData adData, AdViewBase.Callback animationListener, boolean testMode, AdView adView) throws Exception {
		super(context);
		try {			
			// The adView argument supplies the listener and the layout size, and it is kept for
			// finishClick.
			messageListener  = adView.messageHandler;
            this.testMode = testMode;
			this.animationListener = animationListener;
            this.adView = adView;
            this.adData = adData;
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);				

			WebSettings settings = getSettings();		
			settings.setJavaScriptEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setUseWideViewPort(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(false);	        		
			// Any Throwable from the plugin setting is swallowed so that setup carries on.
			try{
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		            settings.setPluginState(WebSettings.PluginState.ON);
		        } 
			}catch(Throwable e){
				
			}
			setBackgroundColor(Color.TRANSPARENT);
			setWebViewClient(new WebViewClient() {
				@Override
				public void onLoadResource(WebView view, String url){					
					// While clicks are armed, any resource other than the ad content counts as the
					// click target. It is opened outside this view and the page load stops.
					if(interceptClicks && !url.equals(ImageBanner.this.adData.getContent())){
						openAdUrl(url);
						stopLoading();
			            return;
			        }
			        super.onLoadResource(view, url);
				}
				@Override
  		        public boolean shouldOverrideUrlLoading(WebView view, String url)
  		        {
  		            // Uses the same rule as onLoadResource. Otherwise the URL loads inside this
  		            // view. Both paths return true, so the WebView never falls back to its default
  		            // handling.
  		            if(interceptClicks && !url.equals(ImageBanner.this.adData.getContent())){
                        openAdUrl(url);
                        return true;
                    }
                    view.loadUrl(url);
  		            return true;
  		        }

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
                    // The error event goes out before the loading handler gets View.GONE as its
                    // message code, and the ad listener is told last.
                    sendEvent(AdViewBase.EVENT_BANNER_ERROR);
					if(loadingListener!=null){
						loadingListener.sendEmptyMessage(View.GONE);
                        Logger.debug();
                    }
					messageListener.onAdError(description);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if(loadingListener!=null){						
						// View.VISIBLE is sent as the message code so the loading handler can show
						// the banner.
						loadingListener.sendEmptyMessage(View.VISIBLE);
					}	
					try {                        
						sendEvent(AdViewBase.EVENT_BANNER_IMPRESSION);                            
                        // Preload URLs are fetched once on a background thread and then cleared,
                        // so later page finishes do not fetch them again.
                        if(ImageBanner.this.adData.getPreloadUrls()!=null && ImageBanner.this.adData.getPreloadUrls().length > 0){
                            new Thread(new BannerFetchTask(DeviceInfo.getUserId(), ImageBanner.this.adData.getPreloadUrls()), decode(861, -STRING_TABLE[24], STRING_TABLE[78])).start();
                            ImageBanner.this.adData.setPreloadUrls(null);
                        }
					} catch (Exception e) {
                        Logger.warnWithThrowable(decode(257, STRING_TABLE[557], STRING_TABLE[0]), e);					
					}
					Logger.debug();
					messageListener.onAdLoadedListener();
				}        
				
		    });
			
			// On Honeycomb and later, this looks up a public method by a decoded name that takes
			// an int and a Paint, then invokes it with View.LAYER_TYPE_SOFTWARE and a null paint.
			// If the method is missing, nothing happens.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Method method;
				try {					
					method = getClass().getMethod(decode(299, STRING_TABLE[1], STRING_TABLE[5]), Integer.TYPE, Paint.class);
					method.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
				} catch (NoSuchMethodException e) {
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}           
		    }

	        // The view size comes from adView. The width and height arguments only go into the
	        // generated markup.
	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adView.getAdWidth(), adView.getAdHeight());
			setLayoutParams(params);
			
			// For type 4, null or empty content throws. The outer catch turns that into an error
			// event and an onAdError call.
			if(this.adData.getAdType()==4){
				if(this.adData.getContent() == null || this.adData.getContent().isEmpty()){
					throw new NullPointerException(decode(182, -STRING_TABLE[191], STRING_TABLE[395]));
				}
				loadUrl(this.adData.getContent());
			}else{
				// Positive types append the ad's own markup after a header that holds the width
				// and height.
				if(this.adData.getAdType()>0){
					StringBuilder template = new StringBuilder();
					template.append(decode(529, STRING_TABLE[94] - 1, STRING_TABLE[73])+width+decode(102, -STRING_TABLE[92], STRING_TABLE[38])+height+decode(665, -STRING_TABLE[191], STRING_TABLE[38]));
					template.append(this.adData.getContent());																
					// The encoding argument here is the same decode call that openAdUrl passes to
					// URLEncoder.
					loadDataWithBaseURL(null, template.toString(), decode(565, STRING_TABLE[17], STRING_TABLE[20]), decode(557, STRING_TABLE[31] + 1, STRING_TABLE[395]), null);
				}else{
					// The template name picks between the text layout (title, image, body,
					// caption, button text) and an image-only layout. A null template throws and
					// ends in the error path below.
					if(this.adData.getTemplate().equals(decode(553, tableSeed & 0x17f, STRING_TABLE[20]))){
						StringBuilder template = new StringBuilder();						
						template.append(decode(760, STRING_TABLE[20], STRING_TABLE[73])+this.adData.getTitle()+decode(568, tableSeed & 0x17f, STRING_TABLE[38]));
						template.append(decode(STRING_TABLE[395], STRING_TABLE[557], STRING_TABLE[73])+this.adData.getTitle()+decode(432, STRING_TABLE[17], STRING_TABLE[38])+width+decode(102, -STRING_TABLE[92], STRING_TABLE[38])+height+decode(288, -STRING_TABLE[503], STRING_TABLE[38]));						
						template.append(decode(172, STRING_TABLE[147], STRING_TABLE[73])+this.adData.getImageUrl()+decode(tableSeed | 0x120, -STRING_TABLE[396], STRING_TABLE[148]));
						template.append(decode(584, STRING_TABLE[324] + 1, STRING_TABLE[73])+this.adData.getBody()+decode(STRING_TABLE[48] - 1, STRING_TABLE[31] + 1, STRING_TABLE[148])+this.adData.getCaption()+decode(795, 63, STRING_TABLE[73]));
						template.append(decode(827, STRING_TABLE[300] - 1, STRING_TABLE[73])+this.adData.getBody()+decode(424, STRING_TABLE[774], STRING_TABLE[148])+this.adData.getButtonText()+decode(228, STRING_TABLE[324] + 1, STRING_TABLE[73]));
						template.append(decode(STRING_TABLE[20], -STRING_TABLE[503], STRING_TABLE[73]));
						template.append(decode(445, -STRING_TABLE[503], STRING_TABLE[73]));
						loadDataWithBaseURL(null, template.toString(), decode(565, STRING_TABLE[17], STRING_TABLE[20]), decode(557, STRING_TABLE[31] + 1, STRING_TABLE[395]), null);						
					}else{
						StringBuilder template = new StringBuilder();						
						template.append(decode(655, STRING_TABLE[74], STRING_TABLE[73]));
						template.append(decode(STRING_TABLE[440], -STRING_TABLE[92], STRING_TABLE[73])+this.adData.getImageUrl()+decode(STRING_TABLE[98], -STRING_TABLE[92], -STRING_TABLE[109])+height+decode(484, STRING_TABLE[17], -STRING_TABLE[109])+width+decode(325, -STRING_TABLE[24], -STRING_TABLE[109]));													
                        template.append(decode(445, -STRING_TABLE[503], STRING_TABLE[73]));
						loadDataWithBaseURL(null, template.toString(), decode(565, STRING_TABLE[17], STRING_TABLE[20]), decode(557, STRING_TABLE[31] + 1, STRING_TABLE[395]), null);
					}
				}				
			}            			
		} catch (Exception e) {
			// Any setup failure is logged and sent as a banner error event, and the exception
			// message goes to the listener.
			Logger.warnWithThrowable(decode(914, STRING_TABLE[113], STRING_TABLE[0]), e);
            sendEvent(AdViewBase.EVENT_BANNER_ERROR);
			messageListener.onAdError(e.getMessage());
        }
	}	


    /**
     * Synchronized on this view, like sendEvent. Clearing interceptClicks first means loads set
     * off by stopLoading or later navigation are not redirected again.
     */
    private synchronized void openAdUrl(String url) { 
		interceptClicks = false;
        try{
			// A null or empty URL is only logged. No event is sent and finishClick is not called.
			if(url == null || url.equals("")){
				Logger.error(decode(781, STRING_TABLE[73], -STRING_TABLE[46]));
				return;
			}
            Logger.info(decode(212, -STRING_TABLE[503], -STRING_TABLE[46]));
			// In test mode the URL opens directly, and no click event or tracking is sent.
			if(testMode){
                decode(476, 62, STRING_TABLE[156]);
                Logger.debug();
				ActivityLauncher.openUrl(getContext(), url);
				return;
			}  
			// For a direct-open ad the raw URL opens, and finishClick(true) sends the click event
			// through sendEvent.
			if(adData.isDirectOpen()){
                new StringBuilder().append(decode(360, -STRING_TABLE[503], -STRING_TABLE[46])).append(url);
                Logger.debug();
				ActivityLauncher.openUrl(getContext(), url);
				finishClick(true);
			}else{
				// For example, if the click event URL is A and the destination is "b c",
				// URLEncoder gives "b+c" and the opened URL becomes A, a decoded separator, then
				// "b+c". If there is no click event URL, the raw destination opens instead. The
				// click event URL is then removed so it opens only once. finishClick(false) skips
				// sendEvent for the click, even when no click URL existed.
				String encodedUrl = URLEncoder.encode(url, decode(557, STRING_TABLE[31] + 1, STRING_TABLE[395]));
                String clickEventUrl = adData.getEventUrl(AdViewBase.EVENT_BANNER_CLICK);
				String openedUrl = clickEventUrl+decode(372, -STRING_TABLE[32], -STRING_TABLE[9])+encodedUrl;
				if(clickEventUrl == null || clickEventUrl.equals("")){
					openedUrl = url;
				}   				
                new StringBuilder().append(decode(360, -STRING_TABLE[503], -STRING_TABLE[46])).append(openedUrl);
                Logger.debug();
                ActivityLauncher.openUrl(getContext(), openedUrl);
	            adData.removeEventUrl(AdViewBase.EVENT_BANNER_CLICK);
	            finishClick(false);           
	            return;				
			}
		}catch(Exception e) {
			Logger.warnWithThrowable(decode(393, STRING_TABLE[73], STRING_TABLE[94] - 1), e);
			sendEvent(AdViewBase.EVENT_BANNER_ERROR);
		}
		
	}  
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is handled here; every other action goes straight to the WebView.
		if (ev.getAction() == MotionEvent.ACTION_DOWN){
			// For positive types the touch passes on to the page, and the armed flag lets the
			// client catch the navigation it causes.
			if(adData.getAdType()>0){
                interceptClicks = true;
				return super.dispatchTouchEvent(ev);
			}
			try{
				// The click action is matched case-insensitively against decoded keywords. The
				// first match goes through openAdUrl, which does its own finishClick. The dial and
				// share branches call finishClick(true) after launching. An unknown action is
				// logged and passed to the WebView. A null action throws, and the catch below
				// sends an error event while still consuming the touch.
				String action = adData.getClickAction();            
	            if(action.equalsIgnoreCase(decode(STRING_TABLE[16], -STRING_TABLE[24], STRING_TABLE[756]))){    
                    Logger.info(decode(275, STRING_TABLE[387], STRING_TABLE[756]));
					openAdUrl(adData.getActionUrl());
					return true;
	            }
	            if(action.equalsIgnoreCase(decode(587, 74, STRING_TABLE[756]))){
                    Logger.info(decode(878, STRING_TABLE[324], STRING_TABLE[756]));
					ActivityLauncher.dialNumber(getContext(), adData.getPayload());                
	            }else if(action.equalsIgnoreCase(decode(448, tableSeed & 0x17f, STRING_TABLE[756]))){
                    Logger.info(decode(tableSeed - 3, STRING_TABLE[324], STRING_TABLE[756]));
					ActivityLauncher.shareText(getContext(), adData.getSubject(), adData.getPayload());
            	}else{
	            	Logger.warn(decode(422, STRING_TABLE[557], -STRING_TABLE[158])+action);
	            	return super.dispatchTouchEvent(ev);
	            }
                finishClick(true);
			}catch(Exception ex){
                Logger.warnWithThrowable(decode(STRING_TABLE[890], -STRING_TABLE[158], STRING_TABLE[0]), ex);
				sendEvent(AdViewBase.EVENT_BANNER_ERROR);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
    protected void onAnimationEnd() {
            // Lets the caller know the view's animation has finished, if a callback was given.
            super.onAnimationEnd();
            if(animationListener!=null){
                animationListener.onComplete();
            }
    }
	
	/**
	 * Tracking URLs fire at most once: they are started on a background thread and then set to
	 * null. The last steps mark adView as allowed to fetch and zero its last-fetch time.
	 */
	private void finishClick(boolean sendClickEvent){
		try {
            if(sendClickEvent){
                sendEvent(AdViewBase.EVENT_BANNER_CLICK);
            }
            if(adData.getTrackingUrls()!=null && adData.getTrackingUrls().length > 0){
                new Thread(new BannerFetchTask(DeviceInfo.getUserId(), adData.getTrackingUrls()), decode(423, STRING_TABLE[774], STRING_TABLE[93])).start();
                adData.setTrackingUrls(null);
            }
            messageListener.onAdClickedListener();
            adView.canFetchAd = true;
            adView.lastAdFetchedTime = 0;
        } catch (Exception e) {
            Logger.warnWithThrowable(decode(323, STRING_TABLE[98], STRING_TABLE[0]), e);
        }
	}
	
	/**
	 * In test mode no event is sent. With no event URLs at all, an error event is dropped quietly,
	 * while other codes still reach the lookup below.
	 */
	private synchronized void sendEvent(int code){
		if(testMode){
            decode(859, STRING_TABLE[300] - 1, STRING_TABLE[156]);
            Logger.debug();
			return;
		}
        try {			
			FormPostTask.isNetworkAvailable(getContext());
			if(!adData.hasEventUrls()){
				if(code == AdViewBase.EVENT_BANNER_ERROR){
					decode(347, STRING_TABLE[90], STRING_TABLE[0]);
					Logger.debug();
					return;
				}
			}
            Logger.info(decode(550, STRING_TABLE[73], 33));
			String url = adData.getEventUrl(code);
            new StringBuilder().append(decode(93, -STRING_TABLE[396], STRING_TABLE[0])).append(code).append(decode(593, -STRING_TABLE[396], STRING_TABLE[31])).append(url);
            Logger.debug();
			// A code with no URL, or an empty one, is only logged.
			if(url == null || url.equals("")) {
                Logger.info(decode(461, -STRING_TABLE[503], STRING_TABLE[0]));
				return;
			}
            // The request runs on its own thread. The loader removes this code's URL from adData
            // when it calls back.
            new ImageBannerDataLoader(this, code, url).start();
		} catch(Exception e) {
			Logger.error(decode(683, STRING_TABLE[387], STRING_TABLE[0])+e.getMessage());
		}
		
	}

    @Override
    protected void onAttachedToWindow() {
        // Set before the super call, so the flag is already true during attach handling.
        attachedToWindow = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        attachedToWindow = false;
        super.onDetachedFromWindow();
    }

    /**
     * KitKat and later ask the platform; older versions fall back to the flag kept by the attach
     * and detach callbacks.
     */
    boolean isWindowAttached(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isAttachedToWindow();
        }else{
            return attachedToWindow;
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    // Rebuilds a string stored as running differences in STRING_TABLE.
    private static String decode(int offset, int lengthKey, int seedKey) {
        // Output length is 78 minus lengthKey, the table is read from index 917 minus offset, and
        // the first byte is 116 minus seedKey. Each later byte is the previous value minus the
        // next table entry plus one. For example, a value of 100 followed by an entry of 3 gives
        // 98.
        int length = 78 - lengthKey;
        int written = 0;
        int index = 917 - offset;
        byte[] table = ImageBanner.STRING_TABLE;
        int value = 116 - seedKey;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = value;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                // The cast keeps only the low 8 bits of each value.
                out[written++] = (byte) value;
                index++;
                if (written == length) {
                    // The hibyte constructor with 0 maps each byte to a char from 0 to 255. The
                    // result is interned, so repeated calls share one instance.
                    return new String(out, 0).intern();
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            value = previous - delta + 1;
            emit = true;
        }
    }

}
