/*
 * Holds one ad placement's fixed arg, type and key, plus the state a subclass keeps while loading
 * and showing. ULAdvManager stores each object by getAdvKey and delivers a module's init result to
 * objects whose getMainClassName matches. Through ULAdvManager it also receives showAdv and
 * onDisposeModule calls. Subclasses implement loadAdv and report results back through
 * ULAdvManager's lifecycle methods.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 广告对象基类
 */
public abstract class ULAdvObjectBase {
	/**
	 * 10000 ms, so a retry runs 10 seconds after it is scheduled.
	 */
	public static final long RELOAD_DELAY_MS = 10000;
	private final String arg;
	private final String advType;
	private final String advKey;
	private String statisticsAdvertiser;
	private String statisticsType;
	protected boolean isInit;
	protected boolean initState;
	/**
	 * 1 ready, 2 loading, 3 failed
	 */
	protected int preLoadState;
	protected String onLoadFailMsg;
	private boolean opened;
	private JsonObject showData;

	public ULAdvObjectBase(String arg, String advType, String advKey) {
		this.arg = arg;
		this.advType = advType;
		this.advKey = advKey;
	}

	public String getArg() {
		return arg;
	}

	public String getAdvType() {
		return advType;
	}

	public String getAdvKey() {
		return advKey;
	}

	public void setStatisticsAdvertiser(String statisticsAdvertiser) {
		this.statisticsAdvertiser = statisticsAdvertiser;
	}

	public void setStatisticsType(String statisticsType) {
		this.statisticsType = statisticsType;
	}

	public int getPreLoadState() {
		return preLoadState;
	}

	public void setPreLoadState(int preLoadState) {
		this.preLoadState = preLoadState;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public JsonObject getShowData() {
		return showData;
	}

	public void setShowData(JsonObject showData) {
		this.showData = showData;
	}

	protected void preLoadAdv() {
		// The state is set to 2 before loadAdv, so a result that loadAdv reports at once and
		// records as 1 or 3 is not overwritten afterwards.
		setPreLoadState(2);
		loadAdv();
	}

	/**
	 * Loads again after a delay on the main looper. The state stays as it is meanwhile.
	 */
	protected void reLoadAdv() {
		// Each call posts its own delayed task, so two calls within 10 seconds give two loads.
		// Posting to the main looper runs loadAdv on the main thread, whatever thread called this.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAdv();
			}
		}, RELOAD_DELAY_MS);
	}

	protected void advSkip(JsonObject showData, String msg) {
		// The skip goes to the game as an advLifeCycle "skip" with this object's key.
		ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msg, showData);
	}

	protected void dispatchFailMsgToMc(String name, String msg) {
		// The message is wrapped as a JSON string; a null msg becomes JSON null.
		NorroViaManager.sendMessageToGame(name, Json.value(msg));
	}

	protected abstract void initAdv();

	protected abstract void loadAdv();

	protected abstract void receiveSetVersion();

	protected abstract void receiveMainActivityCreate();

	public abstract String getMainClassName();

	public abstract void closeAdv(JsonValue arg);

	public abstract void showAdv(JsonObject arg);

	public abstract void receiveInitState(boolean pInitState);

	public abstract void onInitModule();

	public abstract String onJsonAPI(String jsonStr);

	public abstract String onJsonRpcCall(String jsonStr);

	public abstract void onDisposeModule();

	public abstract JsonObject onResultChannelInfo(JsonObject resultJsonObj);
}
