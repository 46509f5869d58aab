/*
 * Holds the startup configuration: app credentials, the Application, the component classes to
 * load, optional user and channel labels, a data-collection opt-out bit mask, per-product option
 * objects and a debug switch. Values are gathered on the nested Builder, whose build step checks
 * the string labels and product options before calling the private constructor. The Builder copy
 * constructor reads an existing instance back through the static package-level readers at the end.
 * isOnline is the only value worked out after construction: it reads application meta-data once
 * and caches the answer.
 */
package com.aliyun.emas.apm;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.emas.apm.util.CommonUtils;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApmOptions {
    /**
     * Bit flags for getNoCollectionDataType, combined with OR; for example, NO_DEVICE_DATA |
     * NO_NETWORK_DATA gives 0x5.
     */
    public static final int NO_DEVICE_DATA = 0x1;
    public static final int NO_OS_DATA = 0x2;
    public static final int NO_NETWORK_DATA = 0x4;
    private final String appKey;
    private final String appSecret;
    private final String appRsaSecret;
    private final Application application;
    private final List components;
    private final String userId;
    private final String userNick;
    private final String channel;
    private final int noCollectionDataType;
    private final List productOptions;
    private final boolean openDebug;

    /**
     * Filled lazily by isOnline; null means the meta-data has not been read yet.
     */
    private Boolean onlineCache = null;

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @Nullable
    public String getAppRsaSecret() {
        return appRsaSecret;
    }

    @NonNull
    public String getAppSecret() {
        return appSecret;
    }

    @NonNull
    public Application getApplication() {
        return application;
    }

    /**
     * Taken from the Application on each call rather than stored.
     */
    @NonNull
    public String getApplicationId() {
        return application.getPackageName();
    }

    @Nullable
    public String getChannel() {
        return channel;
    }

    @NonNull
    public List<Class<? extends BaseComponent>> getComponents() {
        return components;
    }

    public int getNoCollectionDataType() {
        return noCollectionDataType;
    }

    @NonNull
    public List<ApmProductOptions> getProductOptions() {
        return productOptions;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getUserNick() {
        return userNick;
    }

    /**
     * Defaults to true, and stays true when the package manager or package info is unavailable.
     * Only when the manifest meta-data contains the key read below does the value become that
     * flag's negation, so a flag of true makes this return false. The result is cached, so later
     * changes to the meta-data are not seen.
     */
    public boolean isOnline() {
        if (onlineCache != null) {
            return onlineCache;
        }

        // Set before the lookup so that the fallback is already in place if the lookup fails.
        onlineCache = true;
        final PackageManager packageManager = application.getPackageManager();
        if (packageManager != null) {
            ApplicationInfo ai = null;
            try {
                ai = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            } catch (final PackageManager.NameNotFoundException e) {
                // keep the default
            }

            if (ai != null && ai.metaData != null && ai.metaData.containsKey("emas_apm_pre_enable")) {
                onlineCache = !(ai.metaData.getBoolean("emas_apm_pre_enable"));
            }
        }

        return onlineCache;
    }

    public boolean isOpenDebug() {
        return openDebug;
    }

    /**
     * Reached only through Builder.build, which checks the labels first; the arguments are stored
     * as given.
     */
    private ApmOptions(@NonNull Application application,
                       @NonNull String appKey,
                       @NonNull String appSecret,
                       @Nullable String appRsaSecret,
                       @NonNull List components,
                       @Nullable String userId,
                       @Nullable String userNick,
                       @Nullable String channel,
                       boolean openDebug,
                       @NonNull List productOptions,
                       int noCollectionDataType) {
        this.application = application;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appRsaSecret = appRsaSecret;
        this.components = components;
        this.userId = userId;
        this.userNick = userNick;
        this.channel = channel;
        this.openDebug = openDebug;
        this.productOptions = productOptions;
        this.noCollectionDataType = noCollectionDataType;
    }

    /**
     * Mutable collector for ApmOptions. Every setter returns the builder so calls can be chained,
     * and apart from the three key setters nothing is checked until build.
     */
    public static final class Builder {
        private Application application;
        private String appKey;
        private String appSecret;
        private String appRsaSecret;
        private String userId;
        private String userNick;
        private String channel;
        /**
         * Kept in insertion order; addComponent does not reject repeats.
         */
        List components = new ArrayList();
        private int noCollectionDataType = 0;
        private List productOptions = new ArrayList();
        private boolean openDebug = false;

        public Builder() {
        }

        @NonNull
        public Builder addComponent(@NonNull Class<? extends BaseComponent> componentClass) {
            components.add(componentClass);
            return this;
        }

        @NonNull
        public <T extends ApmProductOptions> Builder addProductOptions(@NonNull T options) {
            productOptions.add(options);
            return this;
        }

        @NonNull
        public ApmOptions build() {
            // A label longer than 128 characters throws in a debuggable app and is dropped to null
            // otherwise. A 129-character userId therefore throws in a debug build and leaves
            // getUserId() null in a non-debuggable one. Null or empty labels skip the check.
            if (!TextUtils.isEmpty(userId) && userId.length() > 128) {
                if (CommonUtils.isDebuggable(application)) {
                    throw new IllegalArgumentException("userId is longer than 128 char");
                } else {
                    userId = null;
                }
            }
            if (!TextUtils.isEmpty(userNick) && userNick.length() > 128) {
                if (CommonUtils.isDebuggable(application)) {
                    throw new IllegalArgumentException("userNick is longer than 128 char");
                } else {
                    userNick = null;
                }
            }
            if (!TextUtils.isEmpty(channel) && channel.length() > 128) {
                if (CommonUtils.isDebuggable(application)) {
                    throw new IllegalArgumentException("channel is longer than 128 char");
                } else {
                    channel = null;
                }
            }

            // Detects product option objects of the same concrete class. In a debuggable app the
            // second one throws; otherwise the loop skips it and continues, and the list is passed
            // to the constructor as collected.
            final Set classes = new HashSet();
            for (ApmProductOptions productOptions : (List<ApmProductOptions>) productOptions) {
                if (classes.contains(productOptions.getClass())) {
                    if (CommonUtils.isDebuggable(application)) {
                        throw new IllegalArgumentException(productOptions.getClass() + " added more than once");
                    } else {
                        continue;
                    }
                }
                classes.add(productOptions.getClass());
            }
            // The lists are handed over by reference, so adding to this builder after build also
            // changes what the built options return.
            return new ApmOptions(application, appKey, appSecret, appRsaSecret, components, userId, userNick, channel,
                    openDebug, productOptions, noCollectionDataType);
        }

        @NonNull
        public Builder openDebug(boolean openDebug) {
            this.openDebug = openDebug;
            return this;
        }

        @NonNull
        public Builder setAppKey(@NonNull String appKey) {
            // Fails at once on a null or empty key, unlike the label setters, which are checked
            // only in build.
            Preconditions.checkNotEmpty(appKey, "AppKey must be set.");
            this.appKey = appKey;
            return this;
        }

        @NonNull
        public Builder setAppRsaSecret(@NonNull String appRsaSecret) {
            Preconditions.checkNotEmpty(appRsaSecret, "AppRsaSecret must be set.");
            this.appRsaSecret = appRsaSecret;
            return this;
        }

        @NonNull
        public Builder setAppSecret(@NonNull String appSecret) {
            Preconditions.checkNotEmpty(appSecret, "AppSecret must be set.");
            this.appSecret = appSecret;
            return this;
        }

        @NonNull
        public Builder setApplication(@NonNull Application application) {
            this.application = application;
            return this;
        }

        @NonNull
        public Builder setChannel(@NonNull String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Takes a mask of the NO_* flags; the default of 0 sets none of them.
         */
        @NonNull
        public Builder setNoCollectionDataType(int noCollectionDataType) {
            this.noCollectionDataType = noCollectionDataType;
            return this;
        }

        @NonNull
        public Builder setUserId(@Nullable String userId) {
            this.userId = userId;
            return this;
        }

        @NonNull
        public Builder setUserNick(@Nullable String userNick) {
            this.userNick = userNick;
            return this;
        }

        /**
         * Copies field values from existing options so they can be changed and rebuilt. The
         * component and product option lists are shared with the source, so adding to them here
         * also changes what the source returns.
         */
        public Builder(@NonNull ApmOptions ApmOptions) {
            this.application = applicationOf(ApmOptions);
            this.appKey = appKeyOf(ApmOptions);
            this.appSecret = appSecretOf(ApmOptions);
            this.appRsaSecret = appRsaSecretOf(ApmOptions);
            this.components = componentsOf(ApmOptions);
            this.userId = userIdOf(ApmOptions);
            this.userNick = userNickOf(ApmOptions);
            this.channel = channelOf(ApmOptions);
            this.noCollectionDataType = noCollectionDataTypeOf(ApmOptions);
            this.productOptions = ApmOptions.productOptionsOf(ApmOptions);
            this.openDebug = ApmOptions.openDebugOf(ApmOptions);
        }
    }

    /**
     * Package-level field readers used by the Builder copy constructor; each returns the stored
     * reference directly.
     */
    static Application applicationOf(ApmOptions ApmOptions) {
        return ApmOptions.application;
    }

    static String appKeyOf(ApmOptions ApmOptions) {
        return ApmOptions.appKey;
    }

    static boolean openDebugOf(ApmOptions ApmOptions) {
        return ApmOptions.openDebug;
    }

    static String appSecretOf(ApmOptions ApmOptions) {
        return ApmOptions.appSecret;
    }

    static String appRsaSecretOf(ApmOptions ApmOptions) {
        return ApmOptions.appRsaSecret;
    }

    static List componentsOf(ApmOptions ApmOptions) {
        return ApmOptions.components;
    }

    static String userIdOf(ApmOptions ApmOptions) {
        return ApmOptions.userId;
    }

    static String userNickOf(ApmOptions ApmOptions) {
        return ApmOptions.userNick;
    }

    static String channelOf(ApmOptions ApmOptions) {
        return ApmOptions.channel;
    }

    static int noCollectionDataTypeOf(ApmOptions ApmOptions) {
        return ApmOptions.noCollectionDataType;
    }

    static List productOptionsOf(ApmOptions ApmOptions) {
        return ApmOptions.productOptions;
    }
}
