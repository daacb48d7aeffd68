/*
 * Stand-in for the JPush push client's TagAliasCallback, which cannot be had here: the JPush
 * service is not rebuilt. Same name and method as the app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
