/*
 * Each test registers ad objects in the static ULAdvManager and calls ULAdvVivo.init. It then
 * advances the Robolectric main looper so that load results posted there arrive, and compares the
 * game messages captured in events. The SDK classes set the outcomes: an empty media id fails
 * init, an empty position id fails the interstitial load, and an empty stock gives no fill. trace,
 * last, msg and title read the captured list; trace also clears it.
 */
package cn.norrovia.module.sdk;

import static cn.norrovia.base.adv.ULAdvManager.showAdv;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.nativead.VivoNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the module as the game does. Ad objects stay registered, so each test has its own ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ULAdvVivoTest {
	// advLifeCycle as it is, any other message as {lifeCycle: name, msg: data}
	private final List<JsonObject> events = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() {
		// JUnit makes a new instance for each test, so events starts empty, and setUp gives each
		// test a fresh activity and listener.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		NorroViaManager.init(activity, new NorroViaManager.ULIGameMessageListener() {
			@Override
			public void onMessage(String name, JsonValue data) {
				// Non-lifecycle messages get no advKey, so trace and last count them for whatever
				// key they are asked about.
				events.add(name.equals("advLifeCycle") ? data.asObject() : new JsonObject().add("lifeCycle", name).add("msg", data));
			}
		});
	}

	// the lifeCycles of advKey's and the other messages so far; clears them
	private String trace(String advKey) {
		List<String> trace = new ArrayList<>();
		for (JsonObject event : events) {
			// The default makes keyless messages match; lifecycle events of other keys are
			// dropped.
			if (advKey.equals(event.getString("advKey", advKey))) {
				trace.add(event.getString("lifeCycle", ""));
			}
		}
		// Clearing makes each trace cover only the events since the previous one.
		events.clear();
		return String.join(",", trace);
	}

	/**
	 * Returns the latest match or null; msg and title then throw NullPointerException. Passing ""
	 * as advKey selects only keyless messages.
	 */
	private JsonObject last(String advKey, String lifeCycle) {
		JsonObject found = null;
		for (JsonObject event : events) {
			if (lifeCycle.equals(event.getString("lifeCycle", "")) && advKey.equals(event.getString("advKey", advKey))) {
				found = event;
			}
		}
		return found;
	}

	private String msg(String advKey, String lifeCycle) {
		return last(advKey, lifeCycle).getString("msg", "");
	}

	private String title(String advKey, String lifeCycle) {
		// Throws if the matched event carries no data.
		return last(advKey, lifeCycle).get("data").asObject().getString("title", null);
	}

	private static void idle(long millis) {
		// Advances the looper clock and runs the posted tasks due within millis; 0 runs only those
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String add(ULAdvObjectBase adv, boolean init) {
		ULAdvManager.addAdvObject(adv);
		if (init) {
			// Init answers at once for a non-empty media id, but the loads it starts are posted,
			// hence idle(0).
			ULAdvVivo.init("media");
			idle(0);
		}
		return adv.getAdvKey();
	}

	private static ULAdvVivoNativeBase nativeAdv(String arg) {
		// advKey equals arg here, so a native object's key is its position id.
		return new ULAdvVivoNativeBase(arg, "native", arg);
	}

	private static NativeResponse stock(String title) {
		// adType 1 and appStatus 0 produce the targetTitle in the data string that the native test
		// expects.
		NativeResponse response = new NativeResponse(title, "desc", "icon", Arrays.asList("img"), 1, 0);
		// The stock is a static first-in, first-out queue; each native load takes its oldest
		// entry.
		VivoNativeAd.stock(response);
		return response;
	}

	private static JsonObject advId(String advId) {
		return new JsonObject().add("advId", advId);
	}

	@Test
	public void interVideoPreloadsOnlyAfterSuccessfulInit() {
		String key = add(new ULAdvVivoInterVideo("101"), false);
		// An empty media id fails init, so the object gets a false init state and loads nothing.
		ULAdvVivo.init("");
		idle(0);
		assertEquals("", trace(key));
		ULAdvVivo.init("media");
		idle(0);
		assertEquals("requestSuccess", trace(key));
	}

	@Test
	public void interVideoShowClickClose() {
		String key = add(new ULAdvVivoInterVideo("102"), true);
		JsonObject showData = new JsonObject().add("tag", "level1");
		showAdv(key, showData);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Two taps, but the expected trace holds a single click.
		view.performClick();
		view.performClick();
		dialog.dismiss();
		idle(0);
		assertEquals(showData, last(key, "show").get("showData"));
		// The expected trace also has pauseSound twice before show, and a final requestSuccess
		// from the load that follows the close.
		assertEquals("requestSuccess,pauseSound,pauseSound,show,click,resumeSound,close,requestSuccess", trace(key));
	}

	@Test
	public void interVideoSkipsBeforeInitAndWhileLoading() {
		String key = add(new ULAdvVivoInterVideo("103"), false);
		showAdv(key, new JsonObject());
		assertEquals("adv not init", msg(key, "skip"));
		ULAdvVivo.init("media");
		// Without an idle, the load that init started has not run, so the object is still loading.
		showAdv(key, new JsonObject());
		assertEquals("adv is loading", msg(key, "skip"));
		assertEquals("eventShowVivoAdvCallBack,skip,eventShowVivoAdvCallBack,skip", trace(key));
	}

	@Test
	public void interVideoFailuresSkipAndReload() {
		// An empty arg is an empty position id, so every load fails.
		String failing = add(new ULAdvVivoInterVideo(""), true);
		showAdv(failing, new JsonObject());
		String error = msg(failing, "requestFailed");
		assertEquals(error, msg(failing, "eventShowVivoAdvCallBack"));
		assertEquals(error, msg(failing, "skip"));
		int failCount = last(failing, "requestFailed").getInt("failCount", 0);
		// Running the delay lets the scheduled reload run and fail again, one count higher.
		idle(ULAdvObjectBase.RELOAD_DELAY_MS);
		assertEquals(failCount + 1, last(failing, "requestFailed").getInt("failCount", 0));
		events.clear();

		String key = add(new ULAdvVivoInterVideo("104"), true);
		showAdv(key, new JsonObject());
		// The first show's dialog is still open, so this show fails with the "shown already" error
		// and is reported as a skip.
		showAdv(key, new JsonObject());
		assertTrue(msg(key, "skip").contains("shown already"));
		// This runs the reload scheduled after that failure, which gives the second
		// requestSuccess.
		idle(ULAdvObjectBase.RELOAD_DELAY_MS);
		// A finishing activity raises a video error on show, which the expected trace reports as
		// fail, not skip.
		activity.finish();
		showAdv(key, new JsonObject());
		assertEquals("requestSuccess,pauseSound,pauseSound,show,eventShowVivoAdvCallBack,skip,requestSuccess,eventShowVivoAdvCallBack,fail", trace(key));
	}

	@Test
	public void nativeShowReportsDataOrModuleCheckOrNoFill() {
		// Registered without init, so the show is skipped.
		String before = add(nativeAdv("105b"), false);
		showAdv(before, advId("50"));
		assertEquals("eventShowVivoAdvCallBack,skip", trace(before));

		String key = add(nativeAdv("105"), true);
		stock("A");
		showAdv(key, advId("51"));
		idle(0);
		// "" selects the keyless message, whose msg field holds the openNativeAdvResult payload.
		JsonObject result = last("", "openNativeAdvResult").get("msg").asObject();
		assertEquals(1, result.getInt("code", 0));
		String data = "{\"title\":\"A\",\"desc\":\"desc\",\"url\":\"img\",\"targetTitle\":\"查看详情\",\"adSource\":\"\"}";
		assertEquals(data, result.get("data").toString());
		stock("A");
		// With isModuleCheck the same data goes out as eventShowVivoAdvCallBack instead of
		// openNativeAdvResult.
		showAdv(key, advId("52").add("isModuleCheck", true));
		idle(0);
		assertEquals(data, msg("", "eventShowVivoAdvCallBack"));
		// The stock is empty now, so the load gets no fill: requestFailed, then skip.
		showAdv(key, advId("53"));
		idle(0);
		// Each filled show is expected as requestSuccess, show and close before its data message.
		assertEquals("requestSuccess,show,close,openNativeAdvResult,requestSuccess,show,close,eventShowVivoAdvCallBack,requestFailed,skip", trace(key));
	}

	@Test
	public void nativeClickFillsTagAndTakesResponseOutOfUse() {
		String key = add(nativeAdv("106"), true);
		NativeResponse first = stock("A");
		stock("B");
		showAdv(key, advId("61").add("tag", "t61"));
		idle(0);
		// still in use: shown again without a load
		showAdv(key, advId("61").add("tag", "t61"));
		// Both shows report A, since the repeat reused the response without taking from the stock.
		assertEquals("A", title(key, "show"));
		ULAdvManager.clickNativeAdv(key, advId("61"));
		assertEquals("A", title(key, "click"));
		// The click arg has no tag; the expected tag comes from the earlier show's showData.
		assertEquals("t61", last(key, "click").get("showData").asObject().getString("tag", ""));
		assertTrue(first.isClicked());
		// After the click, A is no longer in use, so the same advId loads the next stocked
		// response, B.
		showAdv(key, advId("61"));
		idle(0);
		assertEquals("B", title(key, "show"));
	}

	@Test
	public void nativeCloseReportsBoundTitleThenEmpty() {
		String key = add(nativeAdv("107"), true);
		stock("C");
		showAdv(key, advId("71"));
		idle(0);
		ULAdvManager.closeNativeAdv(key, advId("71"));
		assertEquals("C", title(key, "close"));
		// The bound response was taken by the first close, and the test expects an empty title.
		ULAdvManager.closeNativeAdv(key, advId("71"));
		assertEquals("", title(key, "close"));
	}

	@Test
	public void nativeDataRules() {
		ULAdvVivoNativeBase adv = nativeAdv("108");
		// Each row pairs a response with its expected title|desc|url|targetTitle. The rows expect
		// a null title and an empty desc to get default texts, and an empty first image to fall
		// back to the icon. They expect two images to give the first one, and adType 2 to give
		// different texts for appStatus 1 and 0.
		for (Object[] rule : new Object[][] {
				{new NativeResponse(null, "", null, null, 3, 0), "广告|哇!这个实在太棒啦!||查看广告"},
				{new NativeResponse("T", "D", "icon", Arrays.asList(""), 8, 0), "T|D|icon|查看详情"},
				{new NativeResponse("T", "D", "icon", Arrays.asList("img1", "img2"), 2, 1), "T|D|img1|点击打开"},
				{new NativeResponse("T", "D", null, null, 2, 0), "T|D||点击下载"}}) {
			NativeResponse response = (NativeResponse) rule[0];
			assertEquals(rule[1], adv.getTitle(response) + "|" + adv.getDesc(response) + "|" + adv.getUrl(response) + "|" + adv.getTargetTitle(response));
		}
		// A null response is expected to give an empty url.
		assertEquals("", adv.getUrl(null));
	}

	@Test
	public void disposeReleasesBothObjectsSdkParts() throws Exception {
		ULAdvVivoInterVideo inter = new ULAdvVivoInterVideo("109");
		// Registered without init; the init done by the native add below reaches it too, and that
		// is what gives it an interstitial.
		add(inter, false);
		stock("D");
		showAdv(add(nativeAdv("109"), true), advId("91"));
		idle(0);
		// The shared native manager keeps the latest item made for param "109".
		Object item = ULAdvVivo.getNativeManager().getObjectItemByParam("109");
		assertNotNull(sdkPart(inter, "mInterstitialAd"));
		assertNotNull(sdkPart(item, "nativeAd"));
		ULAdvManager.disposeAdv();
		assertNull(sdkPart(inter, "mInterstitialAd"));
		assertNull(sdkPart(item, "nativeAd"));
	}

	private static Object sdkPart(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared by the object's own class, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
