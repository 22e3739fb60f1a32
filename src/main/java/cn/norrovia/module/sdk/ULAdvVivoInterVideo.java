/*
 * Wraps the vivo unified interstitial ad in its video mode as one ad object for the shared ad
 * manager. initAdv runs once, after a game activity exists and the init state is true. It builds
 * two listeners and starts a preload, and each later loadAdv creates a fresh
 * UnifiedVivoInterstitialAd wired to those listeners. Listener callbacks set preLoadState (1 when
 * ready, 3 after a failure), toggle the opened flag and game sound, and report request, show,
 * click, close and fail events to ULAdvManager. showAdv checks the init and preload state before
 * playing, and a close or a failure starts the next load.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/**
 * 插屏广告-视频
 */
public class ULAdvVivoInterVideo extends ULAdvObjectBase {
	private static final String TAG = ULAdvVivoInterVideo.class.getSimpleName();
	private UnifiedVivoInterstitialAd mInterstitialAd;
	private UnifiedVivoInterstitialAdListener adListener;
	private MediaListener mediaListener;
	/**
	 * Reset to false by each showAdv, so onAdClick reports at most one click per show even if the
	 * SDK fires it repeatedly.
	 */
	private boolean clicked = false;

	public ULAdvVivoInterVideo(String arg) {
		super(arg, ULAdvManager.typeExp.interVideo.name(), String.format("%s%s%s", ULAdvVivoInterVideo.class.getSimpleName(), "_", arg));
		setStatisticsAdvertiser("ULVivoAdv");
		setStatisticsType(ULAdvManager.oldTypeExp.fullscreen.name());
	}

	@Override
	protected void initAdv() {
		// initAdv is reached from both receiveSetVersion and receiveInitState, so either may
		// arrive first; isInit makes later calls return early, so the listeners are built and the
		// first preload started only once.
		if (NorroViaManager.getGameActivity() == null) {
			return;
		}
		if (!initState) {
			return;
		}
		if (isInit) {
			return;
		}
		isInit = true;
		ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
		adListener = new UnifiedVivoInterstitialAdListener() {
			@Override
			public void onAdReady() {
				ULLog.i(TAG, "onAdReady:");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReady", getArg()));
				setPreLoadState(1);
				ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
			}

			@Override
			public void onAdFailed(VivoAdError error) {
				String msg = "未知错误";
				if (error != null) {
					msg = error.toString();
				}
				ULLog.e(TAG, "onAdFailed:" + msg);
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdFailed", getArg(), msg));

				// Kept so that a later showAdv made while the state is 3 can report this same
				// reason.
				onLoadFailMsg = msg;
				// State 1 means the ad had already loaded, so this failure is reported as a failed
				// show, with a callback to the caller and a skip. Otherwise it counts as a failed
				// request and raises the manager's fail count.
				if (getPreLoadState() == 1) {
					setOpened(false);
					dispatchFailMsgToMc("eventShowVivoAdvCallBack", msg);
					advSkip(getShowData(), msg);
				} else {
					ULAdvManager.addAdvFailCount(getAdvKey());
					ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), msg);
				}
				// State 3 makes showAdv reject requests until a reload changes the state again.
				setPreLoadState(3);
				reLoadAdv();
			}

			@Override
			public void onAdClick() {
				ULLog.i(TAG, "onAdClick");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClick", getArg()));
				if (!clicked) {
					clicked = true;
					ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
				}
			}

			@Override
			public void onAdShow() {
				ULLog.i(TAG, "onAdShow");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow", getArg()));
				// The show lifecycle event is sent from onVideoStart, not here; this callback only
				// marks the ad open and pauses game sound.
				setOpened(true);
				ULAdvManager.pauseSound();
			}

			@Override
			public void onAdClose() {
				ULLog.i(TAG, "onAdClose");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClose", getArg()));
				// Sound is resumed and the close reported first, then preLoadAdv requests the next
				// ad as soon as this one is dismissed.
				ULAdvManager.resumeSound();
				setOpened(false);
				ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
				preLoadAdv();
			}
		};
		mediaListener = new MediaListener() {
			@Override
			public void onVideoStart() {
				ULLog.i(TAG, "onVideoStart");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onVideoStart", getArg()));
				setOpened(true);
				ULAdvManager.pauseSound();
				ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
			}

			@Override
			public void onVideoPause() {
				ULLog.i(TAG, "onVideoPause");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onVideoPause", getArg()));
			}

			@Override
			public void onVideoPlay() {
				ULLog.i(TAG, "onVideoPlay");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onVideoPlay", getArg()));
			}

			@Override
			public void onVideoError(VivoAdError error) {
				String msg = "未知错误";
				if (error != null) {
					msg = error.toString();
				}
				ULLog.e(TAG, "onVideoError:" + msg);
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onVideoError", getArg(), msg));
				// A playback error ends the show: the caller gets the fail callback and the
				// lifecycle fail event, then state 3 and reLoadAdv start a fresh request.
				onLoadFailMsg = msg;
				setOpened(false);
				dispatchFailMsgToMc("eventShowVivoAdvCallBack", msg);
				ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), msg, getShowData());

				setPreLoadState(3);
				reLoadAdv();
			}

			@Override
			public void onVideoCompletion() {
				ULLog.i(TAG, "onVideoCompletion");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onVideoCompletion", getArg()));
			}

			@Override
			public void onVideoCached() {
				ULLog.i(TAG, "onVideoCached");
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onVideoCached", getArg()));
			}
		};
		preLoadAdv();
	}

	@Override
	protected void loadAdv() {
		ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", getArg()));
		// A new ad object is built for every load with the listeners created in initAdv, so
		// loadAdv depends on initAdv having run; getArg() is passed as the ad parameter.
		mInterstitialAd = new UnifiedVivoInterstitialAd(NorroViaManager.getGameActivity(), new AdParams.Builder(getArg()).build(), adListener);
		mInterstitialAd.setMediaListener(mediaListener);
		mInterstitialAd.loadVideoAd();
	}

	@Override
	protected void receiveSetVersion() {
		initAdv();
	}

	@Override
	protected void receiveMainActivityCreate() {
	}

	@Override
	public String getMainClassName() {
		return ULAdvVivo.class.getSimpleName();
	}

	@Override
	public void closeAdv(JsonValue arg) {
	}

	@Override
	public void showAdv(final JsonObject arg) {
		if (!isInit) {
			String msg = "广告对象还未创建，初始化还未完成,无法展示广告";
			ULLog.e(TAG, msg);
			dispatchFailMsgToMc("eventShowVivoAdvCallBack", msg);
			advSkip(arg, "adv not init");
			return;
		}
		// Shows are refused while the state is 2 or 3. The caller is told and the ad is skipped;
		// state 3 passes on the stored load-failure message.
		if (preLoadState == 2) {
			String msg = "广告未加载就绪,直接跳过当前广告展示";
			ULLog.e(TAG, msg);
			dispatchFailMsgToMc("eventShowVivoAdvCallBack", "adv is loading");
			advSkip(arg, "adv is loading");
			return;
		}
		if (preLoadState == 3) {
			String msg = "广告未加载就绪,直接跳过当前广告展示";
			ULLog.e(TAG, msg);
			dispatchFailMsgToMc("eventShowVivoAdvCallBack", onLoadFailMsg);
			advSkip(arg, onLoadFailMsg);
			return;
		}
		ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
		// Per-show state is reset and the show data stored before playing, because the listener
		// callbacks read getShowData() to report this show.
		clicked = false;
		setShowData(arg);
		setOpened(true);
		mInterstitialAd.showVideoAd(NorroViaManager.getGameActivity());
	}

	@Override
	public void receiveInitState(boolean pInitState) {
		this.initState = pInitState;
		if (pInitState) {
			initAdv();
		}
	}

	@Override
	public void onInitModule() {
	}

	@Override
	public String onJsonAPI(String jsonStr) {
		return null;
	}

	@Override
	public String onJsonRpcCall(String jsonStr) {
		return null;
	}

	@Override
	public void onDisposeModule() {
		// Only the ad object is cleared; the listeners, isInit and the preload state keep their
		// values.
		mInterstitialAd = null;
	}

	@Override
	public JsonObject onResultChannelInfo(JsonObject resultJsonObj) {
		return null;
	}
}
