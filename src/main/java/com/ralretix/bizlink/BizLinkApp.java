/*
 * Application subclass that keeps the default startup unchanged.
 */
package com.ralretix.bizlink;

import android.app.Application;

public class BizLinkApp extends Application {
	@Override
	public void onCreate() { super.onCreate(); }
}
