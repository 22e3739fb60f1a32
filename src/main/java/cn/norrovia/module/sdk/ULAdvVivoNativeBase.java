/*
 * Serves vivo native ads through the shared ULAdvNativeManager taken from ULAdvVivo; this object
 * does not load ads itself. initAdv runs once, after a game activity exists and the init state is
 * true. For this object's arg it registers a provider that builds ULAdvVivoNativeItem objects,
 * unless one is already registered. showAdv asks the manager for an item and turns the returned
 * NativeResponse into JSON with a title, description, image URL and button text. closeNativeAdv
 * and clickNativeAdv later look up the bound response by advId, and tagMap gives the show-time tag
 * to clicks that arrive without one.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeItemProvider;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.ad.nativead.NativeResponse;

import java.util.HashMap;
import java.util.List;

/**
 * 原生广告基类
 */
public class ULAdvVivoNativeBase extends ULAdvNativeObjectBase {
	private static final String TAG = ULAdvVivoNativeBase.class.getSimpleName();
	/**
	 * Maps each advId to the tag passed to showAdv; a repeated advId overwrites its entry, and
	 * entries are never removed.
	 */
	private HashMap<String, String> tagMap = new HashMap<>();

	public ULAdvVivoNativeBase(String arg, String advType, String advKey) {
		super(arg, advType, advKey);
		setStatisticsAdvertiser("ULVivoNativeAdv");
	}

	@Override
	protected void loadAdv() {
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
	protected void closeNativeAdv(JsonValue arg) {
		// The close is reported even when no response is bound to advId; the title is then an
		// empty string.
		setNativeShowState(false);
		setOpened(false);
		JsonObject obj = arg.asObject();
		String advId = ULTool.GetJsonVal(obj, "advId", "");
		ULAdvNativeResponseDataItem item = nativeManager.pollBindResponse(advId);
		JsonObject objResultData = new JsonObject();
		if (item == null) {
			objResultData.set("title", "");
		} else {
			objResultData.set("title", getTitle((NativeResponse) item.getResponse()));
		}
		ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), objResultData, getShowData());
	}

	@Override
	protected void clickNativeAdv(JsonValue arg) {
		JsonObject obj = arg.asObject();
		String advId = ULTool.GetJsonVal(obj, "advId", "");
		String tag = ULTool.GetJsonVal(obj, "tag", "");
		// A click with no tag and an integer-string advId gets the tag that showAdv recorded for
		// that advId, or an empty string. For example, advId "3" shown with tag "home" is reported
		// with tag "home".
		if ("".equals(tag) && ULTool.isInteger(advId)) {
			String advIdTag = tagMap.get(advId);
			if (advIdTag == null) {
				advIdTag = "";
			}
			obj.add("tag", advIdTag);
		}
		// Nothing is reported when no response is bound to advId. Otherwise the item receives the
		// click, the click is reported with its title, and the response is unbound before
		// pollUsingItem is called for advId.
		ULAdvNativeResponseDataItem item = nativeManager.pollBindResponse(advId);
		if (item != null) {
			item.onClick();
			NativeResponse nativeResponse = (NativeResponse)item.getResponse();
			JsonObject objResultData = new JsonObject();
			objResultData.set("title", getTitle(nativeResponse));
			ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击", objResultData, obj);
			nativeManager.unBindResponseAll(item);
			nativeManager.pollUsingItem(advId);
		}
	}

	@Override
	public void showAdv(final JsonObject arg) {
		if (!isInit) {
			String msg = "初始化还未完成,无法展示广告";
			ULLog.e(TAG, msg);
			dispatchFailMsgToMc("eventShowVivoAdvCallBack", msg);
			advSkip(arg, msg);
			return;
		}

		final String advId = ULTool.GetJsonVal(arg, "advId", "");
		String tag = ULTool.GetJsonVal(arg, "tag", "");
		// Recorded before loading, so a later clickNativeAdv with an empty tag can recover it.
		tagMap.put(advId, tag);

		setShowData(arg);
		ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getAdvType(), getArg()));

		// The result comes back through this callback; advData is the request object that was
		// passed in as arg.
		nativeManager.getAdvItem(NorroViaManager.getGameActivity(), getArg(), arg, new ULAdvNativeManager.ULAdvINativeCallBack() {
			@Override
			public void onLoadSuccess(JsonObject advData, String param, ULAdvNativeResponseDataItem response) {
				ULLog.i(TAG, "onLoadSuccess:" + param);
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onLoadSuccess", getAdvType(), param));
				ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
				// Show and close are reported inside the same callback, so the object counts as
				// opened only between those two events.
				setOpened(true);
				setNativeShowState(true);

				NativeResponse nativeResponse = (NativeResponse) response.getResponse();
				JsonObject responseObj = new JsonObject();
				responseObj.set("title", getTitle(nativeResponse));
				responseObj.set("desc", getDesc(nativeResponse));
				responseObj.set("url", getUrl(nativeResponse));
				responseObj.set("targetTitle", getTargetTitle(nativeResponse));
				responseObj.set("adSource", "");
				setNativeData(responseObj);
				ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", responseObj, advData);

				setOpened(false);
				ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), responseObj, advData);
				// With isModuleCheck true, the data is sent back as a JSON string through the
				// fail-message channel; otherwise it is returned as a native-ad result with code
				// 1.
				if (ULTool.GetJsonValBoolean(advData, "isModuleCheck", false)) {
					dispatchFailMsgToMc("eventShowVivoAdvCallBack", responseObj.toString());
				} else {
					ULAdvManager.responseOpenNativeAdvResult(advData, getAdvType(), 1, "加载原生广告数据成功", responseObj);
				}
			}

			@Override
			public void onLoadFailed(JsonObject advData, String param, String reason) {
				ULLog.e(TAG, "onLoadFailed: param = " + param + "; errMsg = " + reason);
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onLoadFailed", getAdvType(), param, reason));
				ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), reason);
				// A failed load is reported both as a request failure and as a skip; the opened
				// and show states are left as they were.
				ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), reason, advData);
			}
		});
	}

	@Override
	public void receiveInitState(boolean pInitState) {
		this.initState = pInitState;
		if (initState) {
			initAdv();
		}
	}

	/**
	 * Assigned only in initAdv; onDisposeModule checks it for null because disposal can come
	 * before init.
	 */
	private ULAdvNativeManager nativeManager;

	@Override
	protected void initAdv() {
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
		ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getAdvType(), getArg()));
		// Set to 1 at init because loadAdv does nothing here; loading happens at each show through
		// the manager.
		setPreLoadState(1);

		nativeManager = ULAdvVivo.getNativeManager();
		ULAdvINativeItemProvider provider = nativeManager.getProviderByParam(getArg());
		// Providers are keyed by arg, so objects that share an arg reuse the first registered
		// provider instead of adding another.
		if (provider == null) {
			nativeManager.bindNativeObjectItem(getArg(), new ULAdvINativeItemProvider() {
				@Override
				public ULAdvINativeObjectItem getItem(Activity activity, String arg, ULAdvINativeItemCallBack callBack) {
					return new ULAdvVivoNativeItem(activity, arg, callBack);
				}
			});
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
		if (nativeManager != null) {
			// Disposes the item the manager holds for this arg, which may be shared with other
			// objects that use the same arg.
			ULAdvINativeObjectItem item = nativeManager.getObjectItemByParam(getArg());
			if (item != null) {
				item.onDispose();
			}
		}
	}

	@Override
	public JsonObject onResultChannelInfo(JsonObject resultJsonObj) {
		return null;
	}

	private static final String DEFAULT_TITLE = "广告";

	private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";

	private static final String DEFAULT_TARGET_TITLE = "查看广告";

	protected String getUrl(NativeResponse nativeResponse) {
		if (nativeResponse == null)
			return "";
		String url;
		List<String> imgUrls = nativeResponse.getImgUrl();
		// The first image URL is used. If the list is empty or its first entry is null or empty,
		// the icon URL is used instead; with no images and a null icon the result is "".
		if (imgUrls != null && imgUrls.size() > 0) {
			url = imgUrls.get(0);
		} else {
			url = "";
		}
		// fall back to the icon when there is no image
		if (url == null || "".equals(url)) {
			url = nativeResponse.getIconUrl();
		}
		return url != null ? url : "";
	}

	protected String getTargetTitle(NativeResponse nativeResponse) {
		// Button text depends on the ad type: 1 or 8 gives 查看详情, and 2 gives 点击打开 when
		// getAPPStatus() is 1 or 点击下载 otherwise. Any other type gives 查看广告.
		if (nativeResponse.getAdType() == 1 || nativeResponse.getAdType() == 8) {
			return "查看详情";
		}

		if (nativeResponse.getAdType() == 2) {
			int statusCode = nativeResponse.getAPPStatus();
			return statusCode == 1 ? "点击打开" : "点击下载";
		}

		return "查看广告";
	}

	protected String getTitle(NativeResponse nativeResponse) {
		String title = nativeResponse.getTitle();
		// A null or empty title becomes DEFAULT_TITLE, so callers always get non-empty text.
		if (title == null || "".equals(title)) {
			title = DEFAULT_TITLE;
		}
		return title;
	}

	protected String getDesc(NativeResponse nativeResponse) {
		String desc = nativeResponse.getDesc();
		// A null or empty description becomes DEFAULT_DESC, the same fallback rule that getTitle
		// uses.
		if (desc == null || "".equals(desc)) {
			desc = DEFAULT_DESC;
		}
		return desc;
	}

}
