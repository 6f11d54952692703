package com.ads.mraid;

final class ImageBannerDataLoader implements LoadCallback<String> {
	
	final ImageBanner banner;
	final String requestData;
	final int requestCode;
	ImageBannerDataLoader(ImageBanner banner, int requestCode,  String requestData) {
		this.banner = banner;
		this.requestCode = requestCode;
		this.requestData = requestData;
	}
	
	public void start() {
		new Thread(new BannerFetchTask(DeviceInfo.getUserId(), requestData, this), "ib").start();
	}

	@Override
	public void onComplete(String resp) {
		Logger.info("Banner Data: " + resp);
        banner.adData.removeEventUrl(requestCode);		
	}	
	
}
