package com.ads.mraid;

final class ImageBannerDataLoader implements LoadCallback {
	
	final ImageBanner banner;
	final String requestData;
	final int requestCode;
	ImageBannerDataLoader(ImageBanner banner, int requestCode,  String requestData) {
		this.banner = banner;
		this.requestCode = requestCode;
		this.requestData = requestData;
	}
	
	public void start() {
		BannerFetchTask cb = new BannerFetchTask(DeviceInfo.getUserId() ,requestData, this);
		new Thread(cb, "ib").start();
	}

	@Override
	public void onComplete(Object result) {
		String resp = (String) result;
		Logger.info("Banner Data: " + resp);
        banner.adData.removeEventUrl(requestCode);		
	}	
	
}
