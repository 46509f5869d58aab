// Stand-in for the Android_CN_OAID library's DeviceID (com.github.gzuliyujiang.oaid): reads the
// device's OAID. The vendor id services the library talks to are not rebuilt; this small form
// reads the id that vivo devices publish through their id content provider
// (content://com.vivo.vms.IdProvider/IdentifierId/OAID), and otherwise reports "not supported".
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class DeviceID {
    private static final Uri MSA_OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        if (getter == null) {
            return;
        }
        if (context == null) {
            getter.onOAIDGetError(new OAIDException("Context is null"));
            return;
        }
        String oaid = null;
        try (Cursor cursor = context.getContentResolver().query(MSA_OAID_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                if (index >= 0) {
                    oaid = cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
            // No provider answers on this device.
        }
        if (oaid == null || oaid.isEmpty()) {
            getter.onOAIDGetError(new OAIDException("OAID is not supported on this device"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }
}
