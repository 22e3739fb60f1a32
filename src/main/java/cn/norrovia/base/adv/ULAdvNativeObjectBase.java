/*
 * Adds the click and close operations that ULAdvManager casts native objects to, plus a show flag
 * and data that subclasses set.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 原生广告对象基类
 */
public abstract class ULAdvNativeObjectBase extends ULAdvObjectBase {
	private boolean nativeShowState;
	private JsonObject nativeData;

	public ULAdvNativeObjectBase(String arg, String advType, String advKey) {
		super(arg, advType, advKey);
	}

	public void setNativeShowState(boolean nativeShowState) {
		this.nativeShowState = nativeShowState;
	}

	public void setNativeData(JsonObject nativeData) {
		this.nativeData = nativeData;
	}

	protected abstract void closeNativeAdv(JsonValue arg);

	protected abstract void clickNativeAdv(JsonValue arg);
}
