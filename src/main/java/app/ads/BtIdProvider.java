/*
 * Returns a per-install identifier kept in its own preferences file, generating and storing a
 * random UUID the first time none is found.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class BtIdProvider {

	public static String getOrCreateBtId(Context context) {
		String btId = (String) PrefsHelper2.getValue(context, "key_common_btid", "", "bt_common");
		if (TextUtils.isEmpty(btId)) {
			btId = UUID.randomUUID().toString();
			PrefsHelper2.putValue(context, "key_common_btid", btId, "bt_common");
		}
		return btId;
	}
}
