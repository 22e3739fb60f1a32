/*
 * Singleton that joins record fields with "|" and writes the line to the info log under the tag
 * "ULAdvRecord".
 */
package cn.norrovia.base.adv;

import android.text.TextUtils;

import cn.norrovia.base.ULLog;

/**
 * 广告记录
 */
public class ULAdvRecord {
	private static final ULAdvRecord instance = new ULAdvRecord();

	public static ULAdvRecord getInstance() {
		return instance;
	}

	public String getRecordFormat(String... parts) {
		// ("a", "b", "c") gives "a|b|c"; no parts give an empty string.
		return TextUtils.join("|", parts);
	}

	public void upDateAdvRecord(String line) {
		ULLog.i(ULAdvRecord.class.getSimpleName(), line);
	}
}
