/*
 * Uses the ContentProvider startup hook only to register an ActivityLifecycleForwarder on the
 * application, so activity callbacks are forwarded from the moment Android creates this provider.
 * Every data operation is a no-op that returns 0, an empty type or null.
 */
package com.aliyun.emas.apm.lifecycle;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Dummy provider for register application lifecycle
 */
public class AppLifecycleRegisterProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// The cast assumes the application context is an Application; with no context, nothing is
		// registered.
		if (context != null) {
			Context applicationContext = context.getApplicationContext();
			((Application)applicationContext).registerActivityLifecycleCallbacks(new ActivityLifecycleForwarder());
		}
		// Reports the provider as loaded even when no context was available.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
