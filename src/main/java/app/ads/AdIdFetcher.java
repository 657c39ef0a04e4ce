/*
 * Delivers the advertising ID through a callback. It first reads the copy cached in the default
 * preferences file and queries AdIdSource only when that copy is empty. A successful query is
 * written back to the cache, so later calls answer at once. A failed or empty query reports an
 * empty string and leaves the cache untouched.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import app.ads.core.MainThreadExecutor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AdIdFetcher {

	public static void fetchAdId(final Context context,
								 final AdIdCallback callback) {
		String cachedAdId = (String) PrefsHelper2.getValue(
				context.getApplicationContext(),
				"spkey_advertising_id",
				"");
		if (TextUtils.isEmpty(cachedAdId)) {
			Runnable fetchTask = new Runnable() {
				@Override
				public void run() {
					String adId = queryAdId(context);
					if (TextUtils.isEmpty(adId)) {
						// A null ID from queryAdId becomes an empty string, so the callback never
						// receives null.
						adId = "";
					} else {
						PrefsHelper2.putValue(context.getApplicationContext(),
								"spkey_advertising_id", adId);
					}
					if (callback != null) {
						callback.onResult(adId);
					}
				}
			};
			((MainThreadExecutor) null).execute(fetchTask);
			return;
		} else if (callback != null) {
			callback.onResult(cachedAdId);
		}
	}

	/**
	 * Any exception from AdIdSource is printed and turned into null, which fetchAdId treats the
	 * same as an empty ID.
	 */
	private static String queryAdId(Context appContext) {
		try {
			String id = AdIdSource.getAdvertisingId(appContext.getApplicationContext());
			return id;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}

	public interface AdIdCallback {
		void onResult(String adId);
	}
}
