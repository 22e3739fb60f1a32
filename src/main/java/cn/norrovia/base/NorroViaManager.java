package cn.norrovia.base;

import android.app.Activity;

import com.eclipsesource.json.JsonValue;

/**
 * The game's side of the SDK: its activity, and the listener of every message to the game.
 */
public class NorroViaManager {
	public interface ULIGameMessageListener {
		void onMessage(String name, JsonValue data);
	}

	private static Activity gameActivity;
	private static ULIGameMessageListener gameMessageListener;

	public static void init(Activity pGameActivity, ULIGameMessageListener listener) {
		gameActivity = pGameActivity;
		gameMessageListener = listener;
	}

	public static Activity getGameActivity() {
		return gameActivity;
	}

	public static void sendMessageToGame(String name, JsonValue data) {
		if (gameMessageListener != null) {
			gameMessageListener.onMessage(name, data);
		}
	}
}
