package cn.norrovia.utils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULTool {
	/**
	 * A string as it is, any other value as its JSON text, or the default when absent or null.
	 */
	public static String GetJsonVal(JsonObject obj, String key, String defaultVal) {
		JsonValue value = obj.get(key);
		if (value == null || value.isNull()) {
			return defaultVal;
		}
		return value.isString() ? value.asString() : value.toString();
	}

	public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean defaultVal) {
		JsonValue value = obj.get(key);
		return value != null && value.isBoolean() ? value.asBoolean() : defaultVal;
	}

	public static boolean isInteger(String str) {
		return str != null && str.matches("-?\\d+");
	}
}
