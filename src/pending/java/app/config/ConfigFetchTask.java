/*
 * Worker task that POSTs the pending keys to the loader's config endpoint and parses a 200
 * response into cache entries. It merges those entries into the manager's shared map, then writes
 * the whole map, encrypted and encoded, to the cache file under the cache's lock. Connection, read
 * and parse failures are only logged, so the merge and the file write are skipped. The callback
 * step still runs after a failure. That step re-queries the ChatState loader and hands a non-empty
 * string result to the owner's handler unless the state is cancelled.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

import app.cache.CacheEntry;
import app.cache.ChatState;
import app.callback.ApiKey;
import app.crypto.ByteEncoder;
import app.crypto.CryptoUtils;
import app.logger.ContextLogger;
import app.setting.SettingFileCache;
import app.setting.SettingLoader;

import ha.adapter.plugins.SamplingRateCallback;

/**
 * Reads the manager's client, context, entries and cache, and writes into the entries and the
 * cache file, so the manager must outlive the task.
 */
public final class ConfigFetchTask implements Runnable {
    public final ResultCallback callback;
    public final ConfigManager manager;
    /**
     * Used exactly as passed in; the constructor stores the caller's set, so later changes by the
     * caller show up in the request body.
     */
    public final Set pendingKeys;

    /**
     * The third parameter is a ChatState but is stored as a ResultCallback; run casts it back to
     * ChatState to reach its loader and owner.
     */
    public ConfigFetchTask(ConfigManager configManager, HashSet hashSet, ChatState resultCallback) {
        this.manager = configManager;
        this.pendingKeys = hashSet;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        SettingLoader client = manager.client;
        Context context = manager.context;
        Set keys = pendingKeys;
        // getClass() throws a NullPointerException here if the manager has no loader, before any
        // connection is opened.
        client.getClass();
        ContextLogger logger = SettingLoader.logger;

        HashMap<String, CacheEntry> response2 = null;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        DataOutputStream output = null;

        try {
            // With no context nothing is fetched and response2 stays null, so the task goes
            // straight to the callback step.
            if (context != null) {
                // Plain string concatenation, so the scheme field must already carry its separator
                // for the URL to be well formed.
                URL obj = new URL(client.scheme + client.host + "/api/v1/config");
                connection = (HttpURLConnection) obj.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                // 20-second connect and read limits bound how long one of the executor's three
                // threads can block on a slow server.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();

                output = new DataOutputStream(connection.getOutputStream());
                String postData = client.buildBody(context, keys);
                // The body is encoded as UTF-8, matching how the response is decoded below.
                output.write(postData.getBytes("UTF-8"));
                output.flush();

                // Only 200 is parsed; any other code, including other 2xx codes, is just logged
                // and treated like a failure.
                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    // Lines are joined without separators, which drops newlines but leaves JSON
                    // content intact.
                    while (true) {
                        String readLine = reader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        stringBuilder.append(readLine);
                    }
                    // A JSONException from parsing lands in the catch below, leaving response2
                    // null.
                    response2 = SettingLoader.parseServices(stringBuilder.toString());
                } else {
                    logger.debug("code: " + connection.getResponseCode());
                }
            }
        } catch (MalformedURLException e10) {
            // Each failure path only logs, so after an error response2 is still null and the merge
            // and file write are skipped.
            logger.warn("query failed", e10);
        } catch (IOException e0) {
            logger.warn("query failed", e0);
        } catch (JSONException e0) {
            logger.warn("query failed", e0);
        } catch (Throwable e0) {
            logger.warn("query failed", e0);
        } finally {
            // The stream and connection cleanup runs on success and on every failure path;
            // disconnect runs only if the connection was opened.
            SettingLoader.closeSafely(reader);
            SettingLoader.closeSafely(output);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // An empty parse result is handled like a failure: the map and the cache file are left
        // untouched.
        if (response2 != null && !response2.isEmpty()) {
            // putAll overwrites the fetched keys but keeps keys absent from this response, so the
            // file written below holds the full merged map.
            manager.entries.putAll(response2);

            ConfigManager configManager = manager;
            SettingFileCache settingFileCache = configManager.cache;
            Context context2 = configManager.context;
            ConcurrentHashMap<String, CacheEntry> concurrentHashMap = configManager.entries;

            // Locking on the shared cache object keeps tasks that run at the same time from
            // writing the file concurrently.
            synchronized (settingFileCache) {
                BufferedWriter bufferedWriter;

                if (context2 != null) {
                    File cacheFile = settingFileCache.getCacheFile(context2);
                    // Nothing is written unless the cache directory exists or can be created and a
                    // file name is set.
                    if ((cacheFile.exists() || cacheFile.mkdirs()) && !TextUtils.isEmpty(settingFileCache.fileName)) {
                        File file = new File(cacheFile, settingFileCache.fileName);
                        if (concurrentHashMap == null || concurrentHashMap.isEmpty()) {
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            String serialized = null;
                            // Without a key, serialized stays null and the existing file is left
                            // unchanged.
                            if (!TextUtils.isEmpty(settingFileCache.key)) {
                                String json = SettingFileCache.serializeServices(concurrentHashMap);
                                String str = settingFileCache.key;
                                if (!TextUtils.isEmpty(str)) {
                                    if (!TextUtils.isEmpty(json)) {
                                        try {
                                            // Any encryption exception is swallowed; serialized
                                            // then stays null and no write happens.
                                            byte[] encrypt = CryptoUtils.encrypt(str, json);
                                            if (encrypt != null && encrypt.length > 0) {
                                                serialized = ByteEncoder.encode(encrypt, encrypt.length);
                                            }
                                        } catch (Exception e0) {
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(serialized)) {
                                try {
                                    // Opening with append false truncates the file, so the new
                                    // content replaces the old.
                                    bufferedWriter = new BufferedWriter(new FileWriter(file, false));
                                    try {
                                        bufferedWriter.write(serialized);
                                        bufferedWriter.flush();
                                    } catch (IOException e10) {
                                    } finally {
                                        if (bufferedWriter != null) {
                                            try {
                                                bufferedWriter.close();
                                            } catch (IOException e) {}
                                        }
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs whether or not the fetch succeeded; the load happens after the merge and the file
        // write above.
        if (callback != null) {
            ChatState state = (ChatState) callback;
            Object load = state.loader.load(state.requestKey, state.requestArgs);
            // The load is still performed when the state is cancelled; only delivery of its result
            // is skipped.
            if (!state.cancelled) {
                ApiKey apiKey = state.owner;
                if (load != null) {
                    // The owner must be a SamplingRateCallback and the result a String, otherwise
                    // the casts throw ClassCastException.
                    SamplingRateCallback samplingRate = (SamplingRateCallback) apiKey;
                    String str2 = (String) load;
                    samplingRate.getClass();
                    // An empty string is not passed on; a null result does nothing beyond the
                    // getClass null check.
                    if (!TextUtils.isEmpty(str2)) {
                        samplingRate.outer.handleValue(str2);
                    }
                } else {
                    apiKey.getClass();
                }
            }
        }
    }
}
