/*
 * Keeps every registered ad object by its advKey and routes the game's show, native click and
 * close, and dispose calls to it. It hands a module's SDK init result to the objects whose
 * getMainClassName matches. It turns ad lifecycle events into "advLifeCycle" messages to the game,
 * each carrying that key's fail count. Both maps are static and shared by every caller. An object
 * must be added before its module's init result is dispatched, or it never receives that result.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 广告管理
 */
public class ULAdvManager {
	public enum typeExp {
		interVideo
	}

	public enum oldTypeExp {
		fullscreen
	}

	/**
	 * Insertion order makes disposeAdv and dispatchInitState visit objects in the order they were
	 * added. Adding a second object with the same key replaces the first but keeps the first one's
	 * place in that order.
	 */
	private static final LinkedHashMap<String, ULAdvObjectBase> advObjects = new LinkedHashMap<>();
	/**
	 * Counts only ever grow; a key with no failures reads as 0.
	 */
	private static final HashMap<String, Integer> advFailCounts = new HashMap<>();

	public static void addAdvObject(ULAdvObjectBase advObject) {
		advObjects.put(advObject.getAdvKey(), advObject);
	}

	public static void showAdv(String advKey, JsonObject arg) {
		// An unregistered key gives null from get and so a NullPointerException here.
		advObjects.get(advKey).showAdv(arg);
	}

	/**
	 * The key must belong to a native object, or the cast throws ClassCastException;
	 * closeNativeAdv below has the same rule.
	 */
	public static void clickNativeAdv(String advKey, JsonValue arg) {
		((ULAdvNativeObjectBase) advObjects.get(advKey)).clickNativeAdv(arg);
	}

	public static void closeNativeAdv(String advKey, JsonValue arg) {
		((ULAdvNativeObjectBase) advObjects.get(advKey)).closeNativeAdv(arg);
	}

	public static void disposeAdv() {
		for (ULAdvObjectBase advObject : advObjects.values()) {
			advObject.onDisposeModule();
		}
	}

	/**
	 * Hands a module's init result to every ad object of that module.
	 */
	public static void dispatchInitState(String mainClassName, boolean initState) {
		// The match is an exact string comparison; ULAdvVivo, for example, passes its simple class
		// name "ULAdvVivo".
		for (ULAdvObjectBase advObject : advObjects.values()) {
			if (mainClassName.equals(advObject.getMainClassName())) {
				advObject.receiveInitState(initState);
			}
		}
	}

	public static void addAdvFailCount(String advKey) {
		// The first failure for a key stores 0 + 1 = 1, the next stores 2, and so on.
		advFailCounts.put(advKey, getAdvFailCount(advKey) + 1);
	}

	private static int getAdvFailCount(String advKey) {
		Integer count = advFailCounts.get(advKey);
		return count == null ? 0 : count;
	}

	public static void onAdvObjectLifeCycleRequestSuccess(String advKey) {
		sendLifeCycle(advKey, "requestSuccess", null, null, null);
	}

	public static void onAdvObjectLifeCycleRequestFailed(String advKey, String msg) {
		sendLifeCycle(advKey, "requestFailed", msg, null, null);
	}

	public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject data, JsonObject showData) {
		sendLifeCycle(advKey, "show", msg, data, showData);
	}

	public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject data, JsonObject showData) {
		sendLifeCycle(advKey, "click", msg, data, showData);
	}

	public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
		sendLifeCycle(advKey, "close", null, null, showData);
	}

	public static void onAdvObjectLifeCycleClose(String advKey, JsonObject data, JsonObject showData) {
		sendLifeCycle(advKey, "close", null, data, showData);
	}

	public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject showData) {
		sendLifeCycle(advKey, "skip", msg, null, showData);
	}

	public static void onAdvObjectLifeCycleFail(String advKey, String msg, JsonObject showData) {
		sendLifeCycle(advKey, "fail", msg, null, showData);
	}

	private static void sendLifeCycle(String advKey, String lifeCycle, String msg, JsonObject data, JsonObject showData) {
		// failCount is always present, as 0 before any failure; the optional parts follow only
		// when non-null.
		JsonObject obj = new JsonObject().add("advKey", advKey).add("lifeCycle", lifeCycle).add("failCount", getAdvFailCount(advKey));
		if (msg != null) {
			obj.add("msg", msg);
		}
		// These guards matter because minimal-json's add throws NullPointerException for a null
		// JsonValue.
		if (data != null) {
			obj.add("data", data);
		}
		if (showData != null) {
			obj.add("showData", showData);
		}
		NorroViaManager.sendMessageToGame("advLifeCycle", obj);
	}

	public static void pauseSound() {
		// Json.NULL is the payload because the message name alone carries the meaning.
		NorroViaManager.sendMessageToGame("pauseSound", Json.NULL);
	}

	public static void resumeSound() {
		NorroViaManager.sendMessageToGame("resumeSound", Json.NULL);
	}

	public static void responseOpenNativeAdvResult(JsonObject advData, String advType, int code, String msg, JsonObject data) {
		// A null msg becomes JSON null through the String overload, but a null data or advData
		// throws NullPointerException, because add rejects a null JsonValue.
		NorroViaManager.sendMessageToGame("openNativeAdvResult", new JsonObject().add("advType", advType).add("code", code).add("msg", msg).add("data", data).add("advData", advData));
	}
}
