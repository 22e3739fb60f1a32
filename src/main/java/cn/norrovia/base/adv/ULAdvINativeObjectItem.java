/*
 * One native load unit, started by loadAdv, released by onDispose.
 */
package cn.norrovia.base.adv;

public interface ULAdvINativeObjectItem {
	void loadAdv();

	void onDispose();
}
