/* Stand-in for the vivo ad SDK, not the SDK itself. */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
	private final AdParams params;
	private final UnifiedVivoInterstitialAdListener listener;
	private MediaListener mediaListener;
	private boolean loaded = false;
	private boolean shown = false;

	public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
		this.params = params;
		this.listener = listener;
	}

	public void setMediaListener(MediaListener mediaListener) {
		this.mediaListener = mediaListener;
	}

	public void loadVideoAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params.getPositionId() == null || params.getPositionId().isEmpty()) {
					listener.onAdFailed(new VivoAdError(402, "position id is empty"));
					return;
				}
				loaded = true;
				listener.onAdReady();
			}
		});
	}

	public void showVideoAd(Activity activity) {
		if (!loaded || shown) {
			listener.onAdFailed(new VivoAdError(403, loaded ? "ad was shown already" : "ad is not loaded"));
			return;
		}
		if (activity.isFinishing()) {
			mediaListener.onVideoError(new VivoAdError(405, "activity is finishing"));
			return;
		}
		shown = true;
		TextView view = new TextView(activity);
		view.setText("vivo ad");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClick();
			}
		});
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				mediaListener.onVideoCompletion();
				listener.onAdClose();
			}
		});
		dialog.show();
		listener.onAdShow();
		mediaListener.onVideoStart();
	}
}
