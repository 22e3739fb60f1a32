/* Stand-in for the vivo ad SDK, not the SDK itself. */
package com.vivo.mobilead.manager;

import android.content.Context;

import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
	public interface InitCallback {
		void onSuccess();

		void onFailed(VivoAdError error);
	}

	/**
	 * Succeeds for a non-empty media id and fails for an empty one.
	 */
	public static void init(Context context, String mediaId, InitCallback callback) {
		if (mediaId == null || mediaId.isEmpty()) {
			callback.onFailed(new VivoAdError(401, "media id is empty"));
		} else {
			callback.onSuccess();
		}
	}
}
