/*
 * Keeps the device identity (uid, password, rid, rid time and device id) encrypted in a private
 * SharedPreferences file. Only the owner process, as decided by ProcessOwner, reads those
 * preferences directly and writes them. Other processes read a cached Bundle that is loaded once
 * from the preferences or the record file, then replaced by snapshots received through applySync.
 * Every write bumps a "ver" counter, commits, checks that the version reached the xml on disk,
 * deletes the old record file, and pushes a snapshot toward the main process. The first owner
 * access migrates data in from IdentityRecordFile.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.config.Constants;
import cn.jiguang.ipc.IpcClient;
import cn.jiguang.ipc.ProcessOwner;
import cn.jiguang.log.Logger;
import cn.jiguang.report.StatReporter;
import cn.jiguang.report.ViolationReporter;
import cn.jiguang.util.CipherUtils;
import cn.jiguang.util.ContextHolder;
import cn.jiguang.util.DeviceIdUtils;
import cn.jiguang.util.ProcessUtils;

import java.security.SecureRandom;

import org.json.JSONObject;

public final class IdentityStore {
    // Tags snapshots published by this process so that stale versions from the same owner can be told apart
    private static final long OWNER_TOKEN =
        (new SecureRandom().nextLong() | 1L);
    /**
     * The minimum gap between sync requests sent from a subprocess.
     */
    private static volatile long SYNC_INTERVAL_MS =
        5000L;
    /**
     * The identity snapshot used by non-owner processes. It is filled first by loadBundle and then
     * replaced by applySync.
     */
    private static volatile Bundle sCache;
    private static volatile long sLastSyncTime;
    /**
     * Holds the owner token and version of the current cache, and is guarded by sLock. Because
     * OWNER_TOKEN has its low bit forced on, it is never 0. A cache loaded locally stores 0 here,
     * so the first pushed snapshot after a local load can never be judged stale.
     */
    private static long sSyncOwnerToken;
    private static long sSyncVersion;
    private static final Object sLock = new Object();
    /**
     * Keyed by ciphertext. Failed decryptions are stored as "" too, so they are not retried.
     */
    private static final java.util.concurrent.ConcurrentHashMap<String, String> sDecodeCache = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /**
     * Once set, disk verification is skipped for every later commit in this process.
     */
    private static volatile boolean sVerifySkipped = false;

    /**
     * Can still return null when no application context is held, and every caller checks for that.
     */
    private static Context resolve(Context paramContext) {
        if (paramContext == null) {
            return ContextHolder.getAppContext();
        }
        Context localContext = paramContext.getApplicationContext();
        return (localContext != null) ? localContext : paramContext;
    }

    /**
     * An empty or non-numeric stored uid gives 0.
     */
    public static long getUid(Context paramContext) {
        return parseLongOr(getStoredValue(paramContext, "uid_n"), 0L);
    }

    public static String getPwd(Context paramContext) {
        return getStoredValue(paramContext, "pwd_n");
    }

    public static String getRid(Context paramContext) {
        return getStoredValue(paramContext, "rid_n");
    }

    /**
     * rid_time is stored unencrypted, so it skips getStoredValue but takes the same owner-or-cache
     * route.
     */
    public static long getRidTime(Context paramContext) {
        Context localContext = resolve(paramContext);
        if (localContext == null) return 0L;
        return isOwnerProcess(localContext) ?
            ensurePrefs(localContext).getLong("rid_time", 0L) :
            loadBundle(localContext).getLong("rid_time", 0L);
    }

    /**
     * Falls back to a freshly read device id when none is stored.
     */
    public static String getDeviceId(Context paramContext) {
        String str = getStoredValue(paramContext, "device_id_n");
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return DeviceIdUtils.getDeviceId(paramContext);
    }

    /**
     * The owner reads the preferences, migrating first if needed. Others read the cached Bundle.
     * Either way, a missing key gives "".
     */
    private static String getStoredValue(Context paramContext, String paramString) {
        Context localContext = resolve(paramContext);
        if (localContext == null) return "";
        String enc = isOwnerProcess(localContext) ?
            ensurePrefs(localContext).getString(paramString, "") :
            loadBundle(localContext).getString(paramString, "");
        return decrypt(enc);
    }

    public static boolean isRegistered(Context paramContext) {
        return (getUid(paramContext) > 0L)
            && (!TextUtils.isEmpty(getRid(paramContext)));
    }

    /**
     * If the preferences have no state yet, this runs migration instead, and migration pushes its
     * own snapshot when it writes something. The snapshot is taken under sLock so it cannot mix
     * values from a write happening at the same time.
     */
    public static void broadcastState(Context paramContext) {
        Context localContext = resolve(paramContext);
        if ((localContext == null) || (!isOwnerProcess(localContext))) {
            return;
        }
        if (!getPrefs(localContext).contains("state")) {
            ensurePrefs(localContext);
            return;
        }
        Bundle bundle;
        synchronized (sLock) {
            bundle = snapshot(getPrefs(localContext));
        }
        pushToMain(localContext, bundle);
    }

    /**
     * Empty input and a null cipher result both give "". Callers treat "" as an encryption
     * failure.
     */
    public static String encrypt(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return "";
        }
        String str = CipherUtils.encrypt(paramString, Constants.IDENTITY_KEY);
        return str != null ? str : "";
    }

    /**
     * State 3 needs a uid above 0 plus a non-empty password and rid. States 2, 4 and 5 are
     * accepted without credentials. Anything else is rejected, including 1, the default snapshot
     * uses when "state" is absent.
     */
    public static boolean isValidState(int paramInt, long paramLong, String paramString1, String paramString2) {
        if (paramInt == 3) {
            return (paramLong > 0L) && (!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2));
        }
        return (paramInt == 2) || (paramInt == 4) || (paramInt == 5);
    }

    // Decrypted values are cached by their encrypted form
    private static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) return "";
        String cached = sDecodeCache.get(value);
        if (cached != null) return cached;
        String decoded = CipherUtils.decrypt(value, Constants.IDENTITY_KEY);
        String result = decoded != null ? decoded : "";
        sDecodeCache.put(value, result);
        return result;
    }

    /**
     * A parse failure returns the default instead of throwing.
     */
    private static long parseLongOr(String source, long defaultValue) {
        try {
            return !TextUtils.isEmpty(source) ? Long.parseLong(source) : defaultValue;
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs(Context paramContext) {
        return paramContext.getSharedPreferences("cn.jiguang.cache.identity_", 0);
    }

    /**
     * Builds the path from dataDir/shared_prefs and the preference name. Example: suffix ".xml"
     * gives shared_prefs/cn.jiguang.cache.identity_.xml. It is used for disk verification and
     * diagnostics.
     */
    private static java.io.File identityFile(Context paramContext, String suffix) {
        return new java.io.File(new java.io.File(paramContext.getApplicationInfo().dataDir, "shared_prefs"),
                "cn.jiguang.cache.identity_" + suffix);
    }

    /**
     * Every snapshot carries this process's OWNER_TOKEN together with the stored "ver", which
     * applySync uses to order updates.
     */
    private static Bundle snapshot(SharedPreferences sp) {
        Bundle result = new Bundle();
        result.putInt("state", sp.getInt("state", 1));
        result.putString("uid_n", sp.getString("uid_n", ""));
        result.putString("pwd_n", sp.getString("pwd_n", ""));
        result.putString("rid_n", sp.getString("rid_n", ""));
        result.putLong("rid_time", sp.getLong("rid_time", 0L));
        result.putString("device_id_n", sp.getString("device_id_n", ""));
        result.putLong("ver", sp.getLong("ver", 0L));
        result.putLong("owner_token", OWNER_TOKEN);
        return result;
    }

    /**
     * Sends nothing when the process name is unknown or equals the package name. A send failure is
     * only logged.
     */
    private static void pushToMain(Context paramContext, Bundle paramBundle) {
        try {
            String str = ProcessUtils.getProcessName(paramContext);
            if ((str == null) || (str.equals(paramContext.getPackageName()))) {
                return;
            }
            IpcClient.getInstance().send("identitySync", paramBundle);
            Logger.info("IdentityStore", "identity pushed to main process");
        } catch (Throwable localThrowable) {
            Logger.warn("IdentityStore", "push identity failed, " + localThrowable.getMessage());
        }
    }

    /**
     * Migration is attempted only while "state" is missing. If no record is found, the key stays
     * missing and every later call tries again.
     */
    private static SharedPreferences ensurePrefs(Context paramContext) {
        SharedPreferences localSp = getPrefs(paramContext);
        if (!localSp.contains("state")) {
            migrateLegacy(paramContext, localSp);
        }
        return localSp;
    }

    /**
     * "state" is checked again under the lock so that two racing threads cannot both migrate. The
     * push happens after the lock is released.
     */
    private static void migrateLegacy(Context ctx, SharedPreferences sp) {
        Bundle bundle;
        synchronized (sLock) {
            if (sp.contains("state")) return;
            Bundle legacy = IdentityRecordFile.loadRecord(ctx);
            if (legacy == null) return;
            SharedPreferences.Editor ed = bumpVersion(ctx, sp.edit());
            ed.putInt("state", legacy.getInt("state"));
            ed.putString("uid_n", legacy.getString("uid_n", ""));
            ed.putString("pwd_n", legacy.getString("pwd_n", ""));
            ed.putString("rid_n", legacy.getString("rid_n", ""));
            ed.putLong("rid_time", legacy.getLong("rid_time", 0L));
            ed.putString("device_id_n", legacy.getString("device_id_n", ""));
            commitAndVerify(ctx, ed, "migrate");
            bundle = snapshot(sp);
        }
        pushToMain(ctx, bundle);
    }

    /**
     * The next value comes from the committed preferences, not from the editor. Example: a stored
     * ver of 4 puts 5 into the editor.
     */
    private static SharedPreferences.Editor bumpVersion(Context ctx, SharedPreferences.Editor ed) {
        long current = getPrefs(ctx).getLong("ver", 0L);
        return ed.putLong("ver", current + 1L);
    }

    /**
     * A write from a non-owner process is logged with a stack trace, reported, and refused.
     */
    private static boolean checkOwner(Context ctx, String op) {
        if (ctx == null) return false;
        if (isOwnerProcess(ctx)) return true;
        String msg = "identity write violation, op=" + op
                + ", cur process is not owner";
        Throwable stack = new Throwable();
        Logger.error("IdentityStore", msg + "\n" + Log.getStackTraceString(stack));
        ViolationReporter.report(ctx, op, stack);
        return false;
    }

    /**
     * Any exception counts as not the owner, so reads go through the cache and writes are refused.
     */
    private static boolean isOwnerProcess(Context paramContext) {
        try {
            return ProcessOwner.isOwner(paramContext);
        } catch (Throwable localThrowable) {
            return false;
        }
    }

    /**
     * The lock is only taken on the first load. When nothing is found, an empty Bundle is returned
     * but not cached, so the next call tries again. A cache loaded locally gets owner token 0 and
     * its own "ver". Every call, cached or not, asks for a sync, subject to rate limiting.
     */
    private static Bundle loadBundle(Context paramContext) {
        Bundle local = sCache;
        if (local == null) {
            synchronized (sLock) {
                local = sCache;
                if (local == null) {
                    SharedPreferences sp = getPrefs(paramContext);
                    if (sp.contains("state")) {
                        local = snapshot(sp);
                    } else {
                        local = IdentityRecordFile.loadRecord(paramContext);
                    }
                    if (local == null) {
                        local = new Bundle();
                    } else {
                        sCache = local;
                        sSyncOwnerToken = 0L;
                        sSyncVersion = local.getLong("ver", 0L);
                    }
                }
            }
        }
        requestSync(paramContext);
        return local;
    }

    /**
     * Only subprocesses ask. sLastSyncTime is updated before the request, so a failed request
     * still counts against the interval. Example: last=10000 and now=13000 gives a gap of 3000,
     * which is under 5000, so the request is skipped.
     */
    private static void requestSync(Context ctx) {
        if (!ProcessUtils.isSubProcess(ctx)) return;
        long now = SystemClock.elapsedRealtime();
        long last = sLastSyncTime;
        if ((last != 0L) && (now - last < SYNC_INTERVAL_MS)) return;
        sLastSyncTime = now;
        try {
            IpcClient.getInstance().requestSync();
        } catch (Throwable th) {
            Logger.warn("IdentityStore", "request sync failed, " + th.getMessage());
        }
    }

    /**
     * The device id is optional. If encrypting it fails, the stored id is left as it was and the
     * rest of the credential is still written. rid_time is set to the current wall-clock time.
     */
    public static boolean commitRegister(Context context, long uid,
            String pwd, String rid, String devId) {
        Context ctx = resolve(context);
        if (!checkOwner(ctx, "commitRegister")) return false;
        if (uid <= 0L || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rid)) {
            Logger.warn("IdentityStore", "commitRegister reject, incomplete credential");
            return false;
        }
        String eUid = encrypt(String.valueOf(uid));
        String ePwd = encrypt(pwd);
        String eRid = encrypt(rid);
        if (TextUtils.isEmpty(eUid)
                || TextUtils.isEmpty(ePwd)
                || TextUtils.isEmpty(eRid)) {
            Logger.error("IdentityStore", "commitRegister reject, encrypt failed");
            reportPublish(ctx, "encode", "commitRegister", null,
                    -1L, collectDiag(ctx));
            return false;
        }
        SharedPreferences.Editor ed = getPrefs(ctx).edit()
                .putInt("state", 3)
                .putString("uid_n", eUid)
                .putString("pwd_n", ePwd)
                .putString("rid_n", eRid)
                .putLong("rid_time", System.currentTimeMillis());
        if (!TextUtils.isEmpty(devId)) {
            String eDev = encrypt(devId);
            if (TextUtils.isEmpty(eDev)) {
                Logger.error("IdentityStore", "commitRegister deviceId encrypt failed, keep existing");
                reportPublish(ctx, "encode", "commitRegister.deviceId",
                        null, -1L, collectDiag(ctx));
            } else {
                ed.putString("device_id_n", eDev);
            }
        }
        return applyEditor(ctx, ed, "commitRegister");
    }

    /**
     * State 4 marks the credentials as cleared. The device id is kept unless clearDevice is true.
     */
    public static boolean commitClear(Context context, boolean clearDevice) {
        Context ctx = resolve(context);
        if (!checkOwner(ctx, "commitClear")) return false;
        SharedPreferences.Editor ed = getPrefs(ctx).edit()
                .putInt("state", 4)
                .remove("uid_n")
                .remove("pwd_n")
                .remove("rid_n")
                .remove("rid_time");
        if (clearDevice) ed.remove("device_id_n");
        return applyEditor(ctx, ed, "commitClear");
    }

    /**
     * The commit and the snapshot happen under one lock, so the pushed snapshot matches this
     * write. The snapshot is pushed even when the commit fails.
     */
    private static boolean applyEditor(Context ctx,
            SharedPreferences.Editor ed, String op) {
        boolean ok;
        Bundle snap;
        synchronized (sLock) {
            ok = commitAndVerify(ctx, bumpVersion(ctx, ed), op);
            snap = snapshot(getPrefs(ctx));
        }
        pushToMain(ctx, snap);
        return ok;
    }

    /**
     * Only non-owner processes accept a sync, and only when the decrypted credentials pass
     * isValidState. A snapshot is stale only when it has the same owner token and a lower version;
     * an equal version is accepted. Example: with a cache at token T and ver 7, T at ver 6 is
     * dropped and T' at ver 2 is taken.
     */
    public static boolean applySync(Context context, Bundle syncBundle) {
        try {
            Context ctx = resolve(context);
            if ((ctx == null) || (syncBundle == null)
                    || (!syncBundle.containsKey("state"))) {
                return false;
            }
            if (isOwnerProcess(ctx)) return false;
            int state = syncBundle.getInt("state");
            long uid = parseLongOr(decrypt(syncBundle.getString("uid_n")), 0L);
            String pwd = decrypt(syncBundle.getString("pwd_n"));
            String rid = decrypt(syncBundle.getString("rid_n"));
            if (!isValidState(state, uid, pwd, rid)) {
                Logger.warn("IdentityStore", "sync reject, state=" + state);
                return false;
            }
            long recVer = syncBundle.getLong("ver", 0L);
            long recOwner = syncBundle.getLong("owner_token", 0L);
            synchronized (sLock) {
                if ((sCache != null) && (recOwner == sSyncOwnerToken)
                        && (recVer < sSyncVersion)) {
                    Logger.warn("IdentityStore", "sync stale, ver=" + recVer
                            + " < " + sSyncVersion);
                    return false;
                }
                // The incoming Bundle is copied into a new Bundle. Resetting sLastSyncTime makes
                // requestSync's rate limit count from this update.
                sCache = new Bundle(syncBundle);
                sSyncOwnerToken = recOwner;
                sSyncVersion = recVer;
                sLastSyncTime = SystemClock.elapsedRealtime();
            }
            Logger.info("IdentityStore", "identity synced, state=" + state + ", ver=" + recVer);
            return true;
        } catch (Throwable th) {
            Logger.warn("IdentityStore", "apply sync failed, " + th.getMessage());
            return false;
        }
    }

    /**
     * Diagnostics are collected before the commit, so "sz" is the file size before this write. A
     * clean success is not reported. A repaired or "nofile" success is reported at stage "verify",
     * and a failure is reported with its reason. On success, the old record file and preferences
     * are removed. Example: the first check fails, rewrite #1 commits and then verifies, so the
     * result is true with detail "repaired by rewrite #1".
     */
    private static boolean commitAndVerify(Context ctx,
            SharedPreferences.Editor ed, String op) {
        JSONObject diag = collectDiag(ctx);
        long start = SystemClock.elapsedRealtime();
        boolean ok;
        String failReason;
        try {
            ok = ed.commit();
            failReason = null;
        } catch (Throwable th) {
            Logger.warn("IdentityStore", op + " failed, " + th.getMessage());
            failReason = th.toString();
            ok = false;
        }
        Logger.info("IdentityStore", op + ", ok=" + ok);
        String failStage = "commit";
        int rewrites = 0;
        String detail = null;
        // Rewrite with a bumped version until that version shows up in the xml on disk
        while (ok && !sVerifySkipped && !verifyXmlOnDisk(ctx)) {
            // At most two rewrites are tried. Each one commits only a newly bumped "ver", which
            // the next check then looks for.
            if (rewrites < 2) {
                rewrites++;
                Logger.warn("IdentityStore", op + " verify mismatch, rewrite #" + rewrites);
                try {
                    SharedPreferences.Editor re = getPrefs(ctx).edit();
                    bumpVersion(ctx, re);
                    ok = re.commit();
                    failReason = "rewrite #" + rewrites + " commit=" + ok;
                } catch (Throwable th) {
                    ok = false;
                    failReason = "rewrite #" + rewrites + " " + th;
                }
                if (!ok) failStage = "retry";
                continue;
            }
            // Verification is switched off only when the xml was missing before the commit and is
            // still missing after the rewrites.
            if (diag.optLong("sz", -1L) < 0L
                    && !identityFile(ctx, ".xml").exists()) {
                sVerifySkipped = true;
                Logger.warn("IdentityStore", op
                    + " xml never appeared, treat as non-file SharedPreferences, skip verify from now on");
                detail = "nofile";
                break;
            }
            // Setting ok to false ends the loop, and the reason is then reported at stage "retry".
            failReason = "verify failed after " + rewrites + " rewrites";
            ok = false;
            failStage = "retry";
        }
        // IdentityRecordFile.migrateAndClear runs only after a write that is confirmed, or
        // accepted without a file.
        if (ok) {
            IdentityRecordFile.migrateAndClear(ctx);
            if ((detail == null) && (rewrites > 0)) {
                detail = "repaired by rewrite #" + rewrites;
            }
            if (detail == null) return ok;
            failStage = "verify";
        } else {
            detail = failReason;
        }
        reportPublish(ctx, failStage, op, detail,
                SystemClock.elapsedRealtime() - start, diag);
        return ok;
    }

    // Checks that the current "ver" value has actually reached the prefs xml file
    private static boolean verifyXmlOnDisk(Context paramContext) {
        java.io.FileInputStream localFileInputStream = null;
        try {
            java.io.File localFile = identityFile(paramContext, ".xml");
            if (!localFile.exists()) {
                Logger.warn("IdentityStore", "verify: xml missing");
                return false;
            }
            localFileInputStream = new java.io.FileInputStream(localFile);
            // Reads at most 64 KiB, so a "ver" entry stored past that point is reported as
            // missing.
            int i = (int) Math.min(localFile.length(), 65536L);
            byte[] arrayOfByte = new byte[i];
            int j = 0;
            while (j < arrayOfByte.length) {
                int k = localFileInputStream.read(arrayOfByte, j, arrayOfByte.length - j);
                if (k < 0) break;
                j += k;
            }
            String str1 = new String(arrayOfByte, 0, j, "UTF-8");
            long l = getPrefs(paramContext).getLong("ver", 0L);
            String str2 = "name=\"ver\" value=\"" + l + "\"";
            boolean bool = str1.contains(str2);
            if (!bool) {
                Logger.warn("IdentityStore", "verify: " + str2 + " not on disk, len=" + j);
            }
            return bool;
        } catch (Throwable localThrowable) {
            Logger.warn("IdentityStore", "verify failed, " + localThrowable.getMessage());
            return false;
        } finally {
            if (localFileInputStream != null) {
                try {
                    localFileInputStream.close();
                } catch (Throwable localThrowable2) {
                }
            }
        }
    }

    /**
     * "sz" is taken out of diag and reported as the size. The cost, free space, directory state (0
     * missing, 1 not writable, 2 writable), whether the record file exists, and the class of the
     * preferences object are added. A failure while collecting still reports whatever has been
     * gathered.
     */
    private static void reportPublish(Context ctx, String stage,
            String op, String error, long costMs, JSONObject diag) {
        long size = diag.optLong("sz", -1L);
        diag.remove("sz");
        try {
            java.io.File dir = identityFile(ctx, ".xml").getParentFile();
            diag.put("cost", costMs);
            diag.put("free", new java.io.File(ctx.getApplicationInfo().dataDir).getUsableSpace());
            diag.put("dir", !dir.exists() ? 0 : (dir.canWrite() ? 2 : 1));
            diag.put("legacy", !IdentityRecordFile.hasLegacyFile(ctx) ? 0 : 1);
            diag.put("spc", getPrefs(ctx).getClass().getName());
        } catch (Throwable th) {
            Logger.warn("IdentityStore", "collect diag failed, " + th.getMessage());
        }
        StatReporter.reportWithDiag(ctx, "identity_sp", "publish", stage, size, error, op, diag);
    }

    /**
     * "sz" is -1 when the xml is absent. "bak" and "intr" are 1 when a .xml.bak file exists or the
     * thread is interrupted.
     */
    private static JSONObject collectDiag(Context ctx) {
        JSONObject obj = new JSONObject();
        try {
            java.io.File xml = identityFile(ctx, ".xml");
            obj.put("sz", xml.exists() ? xml.length() : -1L);
            obj.put("bak", identityFile(ctx, ".xml.bak").exists() ? 1 : 0);
            obj.put("intr", Thread.currentThread().isInterrupted() ? 1 : 0);
        } catch (Throwable th) {
            Logger.warn("IdentityStore", "collect diag failed, " + th.getMessage());
        }
        return obj;
    }
}
