/*
 * Loads native ad responses through per-param providers and caches them per advId in two maps.
 * usingItems keeps a response reusable until pollUsingItem takes it out, so getAdvItem answers a
 * repeat request for that advId at once. bindResponses holds the response bound to an advId's
 * current show until pollBindResponse takes it. A provider must be bound with bindNativeObjectItem
 * before getAdvItem is called for its param.
 */
package cn.norrovia.base.adv;

import android.app.Activity;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.Collections;
import java.util.HashMap;

/**
 * 原生广告管理
 */
public class ULAdvNativeManager {
	public interface ULAdvINativeCallBack {
		void onLoadSuccess(JsonObject advData, String param, ULAdvNativeResponseDataItem response);

		void onLoadFailed(JsonObject advData, String param, String reason);
	}

	private final HashMap<String, ULAdvINativeItemProvider> providers = new HashMap<>();
	private final HashMap<String, ULAdvINativeObjectItem> objectItems = new HashMap<>();
	/**
	 * Each entry is taken once: pollBindResponse removes it.
	 */
	private final HashMap<String, ULAdvNativeResponseDataItem> bindResponses = new HashMap<>();
	/**
	 * An entry stays until pollUsingItem removes it, so repeat shows of an advId reuse it.
	 */
	private final HashMap<String, ULAdvNativeResponseDataItem> usingItems = new HashMap<>();

	public void bindNativeObjectItem(String param, ULAdvINativeItemProvider provider) {
		providers.put(param, provider);
	}

	public ULAdvINativeItemProvider getProviderByParam(String param) {
		return providers.get(param);
	}

	public ULAdvINativeObjectItem getObjectItemByParam(String param) {
		return objectItems.get(param);
	}

	/**
	 * An advId that still has a response in use gets it again without a load. Otherwise the
	 * param's provider makes an item that loads one.
	 */
	public void getAdvItem(Activity activity, final String param, final JsonObject advData, final ULAdvINativeCallBack callBack) {
		// With no advId, every such request shares the "" slot in both maps.
		final String advId = ULTool.GetJsonVal(advData, "advId", "");
		ULAdvNativeResponseDataItem using = usingItems.get(advId);
		if (using != null) {
			bindResponses.put(advId, using);
			// This reuse path calls back before getAdvItem returns; the load path calls back
			// later, when the item reports.
			callBack.onLoadSuccess(advData, param, using);
			return;
		}
		// A param with no bound provider gives null here and a NullPointerException.
		ULAdvINativeObjectItem item = providers.get(param).getItem(activity, param, new ULAdvINativeItemCallBack() {
			@Override
			public void onLoadSuccess(ULAdvNativeResponseDataItem response) {
				// Only success fills the caches, so after a failure the next request for the advId
				// loads again.
				bindResponses.put(advId, response);
				usingItems.put(advId, response);
				callBack.onLoadSuccess(advData, param, response);
			}

			@Override
			public void onLoadFailed(String reason) {
				callBack.onLoadFailed(advData, param, reason);
			}
		});
		// Replaces any earlier item for this param without calling its onDispose.
		objectItems.put(param, item);
		// The item is stored before the load starts, so getObjectItemByParam sees it even if the
		// callback comes at once.
		item.loadAdv();
	}

	public ULAdvNativeResponseDataItem pollBindResponse(String advId) {
		return bindResponses.remove(advId);
	}

	public void unBindResponseAll(ULAdvNativeResponseDataItem item) {
		// removeAll on the values view drops every advId mapped to this response. It compares with
		// equals, which this class does not override here, so it matches that same object.
		bindResponses.values().removeAll(Collections.singleton(item));
	}

	public ULAdvNativeResponseDataItem pollUsingItem(String advId) {
		return usingItems.remove(advId);
	}
}
