/* Stand-in for the vivo ad SDK, not the SDK itself. */
package com.vivo.ad.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.LinkedList;

/**
 * Answers on the main looper with the next ad that the game stocked, or no fill.
 */
public class VivoNativeAd {
	public interface NativeAdListener {
		void onAdLoaded(NativeResponse response);

		void onNoAd(VivoAdError error);
	}

	private static final LinkedList<NativeResponse> inventory = new LinkedList<>();
	private final NativeAdListener listener;

	public static void stock(NativeResponse response) {
		inventory.add(response);
	}

	public VivoNativeAd(Activity activity, AdParams params, NativeAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NativeResponse response = inventory.poll();
				if (response == null) {
					listener.onNoAd(new VivoAdError(40218, "no fill"));
				} else {
					listener.onAdLoaded(response);
				}
			}
		});
	}
}
