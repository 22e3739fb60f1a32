/*
 * Runs one native ad request per loadAdv call through VivoNativeAd, using arg as the position id.
 * A loaded NativeResponse is wrapped so that onClick calls its reportClick. A failure passes the
 * error's text to the callback.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * 原生广告条目: loads one native ad for its position.
 */
public class ULAdvVivoNativeItem implements ULAdvINativeObjectItem {
	private final Activity activity;
	private final String arg;
	private final ULAdvINativeItemCallBack callBack;
	private VivoNativeAd nativeAd;

	public ULAdvVivoNativeItem(Activity activity, String arg, ULAdvINativeItemCallBack callBack) {
		this.activity = activity;
		this.arg = arg;
		this.callBack = callBack;
	}

	@Override
	public void loadAdv() {
		// Each call makes a new VivoNativeAd and replaces the reference to the previous one.
		nativeAd = new VivoNativeAd(activity, new AdParams.Builder(arg).build(), new VivoNativeAd.NativeAdListener() {
			@Override
			public void onAdLoaded(final NativeResponse response) {
				callBack.onLoadSuccess(new ULAdvNativeResponseDataItem(response) {
					@Override
					public void onClick() {
						// response is final so that this anonymous class can reach it and report
						// the click on the response that was shown.
						response.reportClick();
					}
				});
			}

			@Override
			public void onNoAd(VivoAdError error) {
				// The reason is the error's toString text, code and message included.
				callBack.onLoadFailed(error.toString());
			}
		});
		nativeAd.loadAd();
	}

	@Override
	public void onDispose() {
		// Only the SDK reference is dropped; the dispose test reads this field to check it.
		nativeAd = null;
	}
}
