package com.ads.mraid;

/**
 * Application developers should implement this interface in the registered
 * AdListeners to receive ad event callbacks.
 */
public interface AdListener {

    /**
	 * Called when an integration error occurs.
	 * 
	 * @param errorMessage error message
	 */
	public void onIntegrationError(String errorMessage);

	/**
	 * Called when an ad of the given type has been cached.
	 * 
	 * @param adType type of the cached ad
	 */
	public void onAdCached(AdConfig.AdType adType);
	
    /**
     * Called when an ad fails to load.
     * 
     * @param errorMessage failure message
     */
    public void onAdError(String errorMessage);

    /**
     * AdActivity fetches the listener from AdConfig on every call and invokes onAdShowing,
     * onAdError and onAdClosed from its main thread. Slow implementations there delay the ad's own
     * screen updates.
     */
    public void noAdListener();

    /**
     * Called when the ad is shown to the user
     */
    public void onAdShowing();

    /**
     * Called when the ad is closed
     */
    public void onAdClosed();

    /**
     * Called when an ad starts loading
     */
    public void onAdLoadingListener();

    /**
     * Called when an ad has been loaded
     */
    public void onAdLoadedListener();

    /**
     * Called when the user closes the ad
     */
    public void onCloseListener();

    /**
     * Called when the ad is expanded after interaction with the user
     */
    public void onAdExpandedListner();

    /**
     * Called when the ad is clicked by the user
     */
    public void onAdClickedListener();
}
