/*
 * Factory that ULAdvNativeManager asks per param for a loadable item.
 */
package cn.norrovia.base.adv;

import android.app.Activity;

public interface ULAdvINativeItemProvider {
	ULAdvINativeObjectItem getItem(Activity activity, String arg, ULAdvINativeItemCallBack callBack);
}
