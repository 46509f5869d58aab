/*
 * Loads an identity record for IdentityStore to migrate. The record comes from a file under the
 * "jcore_identity" directory, or from older preference keys when no file exists. It returns the
 * record as a Bundle that uses the same keys and encrypted string values IdentityStore keeps in
 * its own preferences. Once IdentityStore has committed its own copy, migrateAndClear deletes the
 * record file and its companion files, then clears the older keys. All callers share one lazily
 * created RecordFileStore, and its events are reported to stats under the "identity_v1" tag.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.config.Constants;
import cn.jiguang.log.Logger;
import cn.jiguang.report.StatReporter;
import cn.jiguang.util.CipherUtils;
import cn.jiguang.util.DeviceIdUtils;

import org.json.JSONObject;

final class IdentityRecordFile {
    /**
     * Built on first use by getRecordStore. The field is volatile so a thread that finds it
     * non-null through the unlocked read also sees the fully built store.
     */
    private static volatile RecordFileStore recordStore;

    /**
     * The file goes first, then the preferences. Each step catches its own failure, so a failed
     * file delete does not stop the preference clear.
     */
    public static void migrateAndClear(Context paramContext) {
        deleteLegacyFile(paramContext);
        clearLegacyPrefs(paramContext);
    }

    /**
     * Uses double-checked locking: the fast path reads the volatile field once, and the locked
     * path checks again so only one store is ever built. The application context is preferred,
     * falling back to the given one when it is null, because the reporter below keeps that context
     * for as long as the store lives.
     */
    private static RecordFileStore getRecordStore(Context context) {
        RecordFileStore store = recordStore;
        if (store != null) return store;
        synchronized (IdentityRecordFile.class) {
            if (recordStore == null) {
                Context appCtx = context.getApplicationContext();
                if (appCtx == null) appCtx = context;
                final Context ctx = appCtx;
                recordStore = new RecordFileStore(
                        RecordFileStore.getDir(appCtx, "jcore_identity"),
                        "identity_v1",
                        new RecordFileStore.Reporter() {
                    @Override
                    public void report(String op, String stage,
                            long size, String detail) {
                        StatReporter.report(ctx, "identity_v1", op, stage, size, detail);
                    }
                });
            }
            return recordStore;
        }
    }

    public static boolean hasLegacyFile(Context context) {
        return getRecordStore(context).exists();
    }

    /**
     * A record file that exists but cannot be decoded gives null here, not the older preference
     * values. The caller then writes nothing and tries again on a later call. Only when no file
     * exists are the older keys read, and that path never returns null.
     */
    public static Bundle loadRecord(Context context) {
        Bundle record = readRecord(context);
        if (record != null) return record;
        if (getRecordStore(context).exists()) {
            Logger.warn("IdentityStoreRecordFile", "legacy file exists but unreadable, skip this time");
            return null;
        }
        return readLegacyPrefs(context);
    }

    /**
     * Any read or decode exception becomes null, which loadRecord treats the same way as an
     * unreadable file.
     */
    private static Bundle readRecord(Context ctx) {
        try {
            byte[] bytes = getRecordStore(ctx).read();
            return (bytes != null) ? decodeRecord(ctx, bytes) : null;
        } catch (Throwable th) {
            Logger.warn("IdentityStoreRecordFile", "get failed, " + th.getMessage());
            return null;
        }
    }

    /**
     * The decrypted values are only used for validation. The Bundle keeps the encrypted strings as
     * stored. A missing "st" makes getInt throw and reports the exception text. A parsed but
     * invalid record reports "state=N". Example: st=3 with a uid that decrypts to "abc" gives uid
     * 0, isValidState returns false, and "state=3" is reported.
     */
    private static Bundle decodeRecord(Context ctx, byte[] bytes) {
        String failReason;
        try {
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            int state = json.getInt("st");
            String uid = json.optString("uid", "");
            String pwd = json.optString("pwd", "");
            String rid = json.optString("rid", "");
            if (IdentityStore.isValidState(state,
                    parseLongOrZero(decrypt(uid)),
                    decrypt(pwd), decrypt(rid))) {
                return buildBundle(state, uid, pwd, rid,
                        json.optLong("rt", 0L),
                        json.optString("did", ""));
            }
            failReason = "state=" + state;
        } catch (Throwable th) {
            failReason = th.toString();
        }
        Logger.warn("IdentityStoreRecordFile", "decode reject, " + failReason);
        StatReporter.report(ctx, "identity_v1", "read", "decode",
                bytes.length, failReason);
        return null;
    }

    /**
     * The alternate password key is read only when the primary one is empty. Credentials count
     * only when uid > 0 and both rid and password are non-empty, which gives state 3. Otherwise
     * the state is 2, with empty credentials and rid time 0, and only the device id is kept.
     * Values are encrypted so the result matches the file-record form.
     */
    private static Bundle readLegacyPrefs(Context paramContext) {
        long uid = PrefStore.get(paramContext, PrefKey.legacyUid()).longValue();
        String rid = PrefStore.get(paramContext, PrefKey.legacyRid());
        String pwd = PrefStore.get(paramContext, PrefKey.legacyPassword());
        if (TextUtils.isEmpty(pwd)) {
            pwd = PrefStore.get(paramContext, PrefKey.legacyPasswordAlt());
        }
        long ridTime = PrefStore.get(paramContext, PrefKey.legacyRidTime()).longValue();
        String deviceId = null;
        // A failure leaves the device id null, which encrypt turns into "".
        try {
            deviceId = DeviceIdUtils.getDeviceId(paramContext);
        } catch (Throwable localThrowable) {
        }
        boolean credComplete = (uid > 0L) && (!TextUtils.isEmpty(rid))
                && (!TextUtils.isEmpty(pwd));
        int state = credComplete ? 3 : 2;
        return buildBundle(
                state,
                IdentityStore.encrypt(credComplete ? String.valueOf(uid) : ""),
                IdentityStore.encrypt(credComplete ? pwd : ""),
                IdentityStore.encrypt(credComplete ? rid : ""),
                credComplete ? ridTime : 0L,
                IdentityStore.encrypt(deviceId));
    }

    /**
     * These keys must match the ones IdentityStore reads from and writes to its preferences.
     */
    private static Bundle buildBundle(int state, String uid, String pwd,
            String rid, long ridTime, String deviceId) {
        Bundle b = new Bundle();
        b.putInt("state", state);
        b.putString("uid_n", uid);
        b.putString("pwd_n", pwd);
        b.putString("rid_n", rid);
        b.putLong("rid_time", ridTime);
        b.putString("device_id_n", deviceId);
        return b;
    }

    /**
     * Writes only when a uid or rid is still present, so a repeated call does nothing.
     */
    private static void clearLegacyPrefs(Context paramContext) {
        try {
            long uid = PrefStore.get(paramContext, PrefKey.legacyUid()).longValue();
            String rid = PrefStore.get(paramContext, PrefKey.legacyRid());
            if ((uid > 0L) || (!TextUtils.isEmpty(rid))) {
                PrefStore.set(paramContext,
                        PrefKey.legacyUid().withValue(null),
                        PrefKey.legacyRid().withValue(null),
                        PrefKey.legacyPassword().withValue(null),
                        PrefKey.legacyPasswordAlt().withValue(null),
                        PrefKey.legacyRidTime().withValue(null));
                Logger.info("IdentityStoreRecordFile", "legacy identity sp cleared");
            }
        } catch (Throwable localThrowable) {
            Logger.warn("IdentityStoreRecordFile",
                    "clear legacy sp failed, " + localThrowable.getMessage());
        }
    }

    /**
     * The logged flag covers only the main record file; results for its companion files are
     * ignored. The directory delete only succeeds once the directory is empty.
     */
    private static void deleteLegacyFile(Context paramContext) {
        try {
            java.io.File dir = RecordFileStore.getDir(paramContext, "jcore_identity");
            boolean ok = deleteFile(new java.io.File(dir, "identity_v1"));
            deleteFile(new java.io.File(dir, "identity_v1.mid"));
            deleteFile(new java.io.File(dir, "identity_v1.mid.new"));
            deleteFile(new java.io.File(dir, "identity_v1.mid.bak"));
            dir.delete();
            Logger.info("IdentityStoreRecordFile",
                    "legacy identity file removed, ok=" + ok);
        } catch (Throwable localThrowable) {
            Logger.warn("IdentityStoreRecordFile",
                    "delete failed, " + localThrowable.getMessage());
        }
    }

    /**
     * A file that is already gone counts as deleted.
     */
    private static boolean deleteFile(java.io.File paramFile) {
        return (!paramFile.exists()) || (paramFile.delete());
    }

    /**
     * Empty input, or a null result from decryption, yields "". Unlike IdentityStore.decrypt,
     * nothing is cached.
     */
    private static String decrypt(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return "";
        }
        String str = CipherUtils.decrypt(paramString, Constants.IDENTITY_KEY);
        return str != null ? str : "";
    }

    /**
     * Empty or non-numeric text gives 0, which isValidState rejects for state 3.
     */
    private static long parseLongOrZero(String paramString) {
        long value = 0L;
        try {
            if (!TextUtils.isEmpty(paramString)) {
                value = Long.parseLong(paramString);
            }
        } catch (Throwable localThrowable) {
        }
        return value;
    }

    private IdentityRecordFile() {
    }
}
