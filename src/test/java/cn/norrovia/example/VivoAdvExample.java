/*
 * Registers an interstitial and a native ad object and inits the vivo module. It then shows, taps
 * and dismisses the interstitial, and shows, clicks and closes native ads for two advIds before
 * disposing everything. Each idle() on the main looper runs the tasks that the SDK classes and
 * reloads posted there. Load results arrive through those tasks, so without an idle the next step
 * would still find the object loading.
 */
package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.module.sdk.ULAdvVivo;
import cn.norrovia.module.sdk.ULAdvVivoInterVideo;
import cn.norrovia.module.sdk.ULAdvVivoNativeBase;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.nativead.VivoNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Plays the game's part and prints every message that the game gets. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoAdvExample {
	@Test
	public void run() {
		Activity gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
		NorroViaManager.init(gameActivity, new NorroViaManager.ULIGameMessageListener() {
			@Override
			public void onMessage(String name, JsonValue data) {
				System.out.println(name + " " + data);
			}
		});
		// showAdv finds objects by these exact keys; the native key is the one passed to its
		// constructor.
		String interVideo = "ULAdvVivoInterVideo_1001";
		String nativeAdv = "ULAdvVivoNativeBase_2001";
		ULAdvManager.addAdvObject(new ULAdvVivoInterVideo("1001"));
		ULAdvManager.addAdvObject(new ULAdvVivoNativeBase("2001", "native", nativeAdv));
		// Stocked responses queue in order; each native load takes the oldest, so advId 1 gets
		// Game A and advId 2 gets Game B.
		VivoNativeAd.stock(new NativeResponse("Game A", "Play A", "a.png", Arrays.asList("a-big.png"), 2, 0));
		VivoNativeAd.stock(new NativeResponse("Game B", "Play B", "b.png", null, 1, 0));
		// Init comes after both adds, because dispatchInitState reaches only objects already
		// registered.
		ULAdvVivo.init("media-id");
		shadowOf(Looper.getMainLooper()).idle();

		ULAdvManager.showAdv(interVideo, Json.object().add("tag", "level-end"));
		// The ad view is the first child of the dialog's content, and its click listener reports
		// the ad click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Dismissing fires the dialog's dismiss listener, which reports completion and close.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		ULAdvManager.showAdv(nativeAdv, Json.object().add("advId", "1").add("tag", "banner"));
		shadowOf(Looper.getMainLooper()).idle();
		ULAdvManager.clickNativeAdv(nativeAdv, Json.object().add("advId", "1"));
		ULAdvManager.showAdv(nativeAdv, Json.object().add("advId", "2"));
		shadowOf(Looper.getMainLooper()).idle();
		ULAdvManager.closeNativeAdv(nativeAdv, Json.object().add("advId", "2"));
		// disposeAdv calls onDisposeModule on both registered objects.
		ULAdvManager.disposeAdv();
	}
}
