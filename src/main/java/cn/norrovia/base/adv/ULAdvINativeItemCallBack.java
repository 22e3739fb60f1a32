/*
 * Result of one native item load: a response or a reason.
 */
package cn.norrovia.base.adv;

public interface ULAdvINativeItemCallBack {
	void onLoadSuccess(ULAdvNativeResponseDataItem response);

	void onLoadFailed(String reason);
}
