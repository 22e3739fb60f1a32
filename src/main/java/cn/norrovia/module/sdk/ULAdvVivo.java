package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * vivo广告模块主类
 */
public class ULAdvVivo {
	private static final String TAG = ULAdvVivo.class.getSimpleName();
	// one native manager shared by all native ad objects
	private static final ULAdvNativeManager nativeManager = new ULAdvNativeManager();

	public static ULAdvNativeManager getNativeManager() {
		return nativeManager;
	}

	/**
	 * Inits the vivo SDK with the game's media id and hands the result to the ad objects.
	 */
	public static void init(String mediaId) {
		VivoAdManager.init(NorroViaManager.getGameActivity(), mediaId, new VivoAdManager.InitCallback() {
			@Override
			public void onSuccess() {
				ULLog.i(TAG, "init onSuccess");
				ULAdvManager.dispatchInitState(TAG, true);
			}

			@Override
			public void onFailed(VivoAdError error) {
				ULLog.e(TAG, "init onFailed:" + error);
				ULAdvManager.dispatchInitState(TAG, false);
			}
		});
	}
}
