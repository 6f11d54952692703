/*
 * Reports one banner event. start fetches the event URL on a background thread named "ib", and
 * onComplete logs the response and removes that event's URL from the banner's ad data.
 */
package com.ads.mraid;

final class ImageBannerDataLoader implements LoadCallback<String> {
	
	final ImageBanner banner;
	final String eventUrl;
	final int eventCode;
	ImageBannerDataLoader(ImageBanner banner, int eventCode,  String eventUrl) {
		this.banner = banner;
		this.eventCode = eventCode;
		this.eventUrl = eventUrl;
	}
	
	public void start() {
		new Thread(new BannerFetchTask(DeviceInfo.getUserId(), eventUrl, this), "ib").start();
	}

	@Override
	public void onComplete(String resp) {
		Logger.info("Banner Data: " + resp);
        banner.adData.removeEventUrl(eventCode);		
	}	
	
}
