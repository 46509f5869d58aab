/*
 * Models a crash report as a tree of abstract value classes, from the top-level report down
 * through its session payload, events, application state and execution details. Each value class
 * pairs abstract getters with an abstract Builder and a static builder() that returns a concrete
 * Impl builder. The report and its session, event and application levels also expose toBuilder(),
 * and the with* methods use it to rebuild a copy with one part replaced. Callers first assemble a
 * report through builder() and then refine it through with* calls, each of which returns the
 * rebuilt value. The one piece of shared static state is a UTF-8 charset, which the session uses
 * to turn its identifier into bytes and back.
 */
package com.aliyun.emas.apm.crash.internal.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Instances come only from the concrete class behind builder(), and every derived report is
 * produced by a call to its build().
 */
public abstract class CrashAnalysisReport {

    /**
     * Resolved once when the class loads. Because getIdentifierUtf8Bytes and
     * setIdentifierFromUtf8Bytes read this same field, a session identifier that is encoded and
     * then decoded comes back as the same string for any valid text.
     */
    private static final Charset charset = Charset.forName("UTF-8");

    /**
     * Static, so the nested Session class and its Builder can reach the shared charset without
     * holding a report instance.
     */
    public static Charset getCharset() {
        return charset;
    }

    /**
     * Source retention means the compiler drops this marker, so it never appears in class files
     * and cannot be read through reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Architecture {}

    @NonNull
    public static Builder builder() {
        // This is the entry point for building a report from scratch. Fields annotated non-null
        // here are expected to be set before build() is called.
        return new CrashAnalysisReportImpl.Builder();
    }

    /**
     * Every with* method below starts from this, so the builder it returns must carry all of the
     * current field values; otherwise a with* call would lose fields it did not mean to touch.
     */
    @NonNull
    public abstract Builder toBuilder();

    @NonNull
    public abstract String getProtocolVersion();

    @NonNull
    public abstract String getUtdid();

    @NonNull
    public abstract String getEventId();

    @NonNull
    public abstract String getSessionId();

    @NonNull
    public abstract String getUuid();

    @NonNull
    public abstract String getPlatform();

    /**
     * A primitive, so unlike the time fields there is no absent state; it always holds some double
     * value.
     */
    public abstract double getSampleRate();

    /**
     * The time fields are boxed so that a missing value can be told apart from zero. The withTime
     * overloads fill them in through autoboxing.
     */
    @Nullable
    public abstract Long getClientTime();

    @Nullable
    public abstract Long getEventTime();

    @Nullable
    public abstract Long getLaunchTime();

    /**
     * Stays null unless a caller sets it. withUser builds a value only when the id or the nick is
     * non-empty.
     */
    @Nullable
    public abstract User getUser();

    @NonNull
    public abstract Device getDevice();

    @NonNull
    public abstract App getApp();

    @NonNull
    public abstract Sdk getSdk();

    /**
     * Set through withNetwork. Each call there replaces the whole Network value rather than
     * merging it field by field.
     */
    @Nullable
    public abstract Network getNetwork();

    /**
     * The with* methods branch on this value. withEvents throws when it is null, withLog returns
     * the report unchanged, and withSessionEndFields rebuilds the report but leaves the session
     * absent.
     */
    @Nullable
    public abstract Session getPayload();

    /** Returns the type of error reported. */
    public Type getType() {
        // Every report answers JAVA here unless a subclass overrides this method. INCOMPLETE and
        // NATIVE are never returned by this implementation.
        return Type.JAVA;
    }

    /**
     * Returns a copy of this report with the passed events.
     *
     * @throws IllegalStateException if a session was not set on this report
     */
    @NonNull
    public CrashAnalysisReport withEvents(@NonNull List<Session.Event> events) {
        // The null check has to come before the copy, because the next line calls withEvents on
        // the session itself. A report without a session therefore fails loudly here, while
        // withLog quietly does nothing in the same case.
        if (getPayload() == null) {
            throw new IllegalStateException(
                    "Reports without sessions cannot have events added to them.");
        }
        // The builder keeps every other field, and only the payload is swapped. For a report with
        // session S and a list E, the result carries S.withEvents(E), with E replacing any earlier
        // events rather than being appended.
        return this.toBuilder().setPayload(getPayload().withEvents(events)).build();
    }

    /**
     * Returns a copy of this report with the passed log.
     *
     * <p>For an empty or null log this report is returned unchanged.
     */
    @NonNull
    public CrashAnalysisReport withLog(@Nullable String log) {
        // TextUtils.isEmpty is true for both null and "". A log of " " is not empty, so it still
        // replaces the session log. This path also returns the same instance when there is no
        // session, instead of throwing as withEvents does.
        if (TextUtils.isEmpty(log) || getPayload() == null) {
            return this;
        }
        // Wraps the string in a Session.Log and hands it to Session.withLog. That replaces any
        // earlier log, because a session holds only one.
        return this.toBuilder()
                .setPayload(getPayload().withLog(Session.Log.builder().setContent(log).build()))
                .build();
    }

    /**
     * Returns a copy of this report with the passed network info.
     *
     * <p>If both parameters are empty or null, this report is returned unchanged.
     */
    @NonNull
    public CrashAnalysisReport withNetwork(@Nullable String carrier, @Nullable String access) {
        // The report stays unchanged only when both values are empty. With carrier "X" and access
        // null, the report gains a Network whose carrier is "X" and whose access is null.
        if (TextUtils.isEmpty(carrier) && TextUtils.isEmpty(access)) {
            return this;
        }
        // The new Network is built from these two arguments alone, so an access or carrier set by
        // an earlier call is lost if it is not passed again.
        return this.toBuilder().setNetwork(Network.builder()
                .setCarrier(carrier)
                .setAccess(access)
                .build()).build();
    }

    /**
     * Returns a copy of this report with the passed session end fields.
     *
     * <p>The end fields are only set if this report has a session.
     */
    @NonNull
    public CrashAnalysisReport withSessionEndFields(long endedAt, boolean crashed) {
        // The builder is taken unconditionally. A report without a session is therefore still
        // rebuilt and returned as the build() result, with the same field values, rather than as
        // this instance.
        final Builder builder = this.toBuilder();
        if (getPayload() != null) {
            // Session.withEnded sets both the end time and the crashed flag together. Passing
            // crashed as false clears a true flag that was set earlier.
            builder.setPayload(getPayload().withEnded(endedAt, crashed));
        }
        return builder.build();
    }

    @NonNull
    public CrashAnalysisReport withTime(long eventTime, long clientTime) {
        // Both values are autoboxed into the nullable Long fields. Launch time and all other
        // fields keep what toBuilder copied.
        return this.toBuilder().setEventTime(eventTime).setClientTime(clientTime).build();
    }

    @NonNull
    public CrashAnalysisReport withTime(long clientTime) {
        // Only the client time changes. The event time keeps whatever value it held before, which
        // may be null.
        return this.toBuilder().setClientTime(clientTime).build();
    }

    /**
     * Returns a copy of this report with the passed user info.
     *
     * <p>If both parameters are empty or null, this report is returned unchanged.
     */
    @NonNull
    public CrashAnalysisReport withUser(@Nullable String id, @Nullable String nick) {
        // The same rule as withNetwork applies here. With id "42" and nick null, the report gets a
        // User that has id "42" and no nick, and that User replaces any earlier one completely.
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(nick)) {
            return this;
        }
        return this.toBuilder().setUser(User.builder()
                .setId(id)
                .setNick(nick)
                .build()).build();
    }

    /**
     * getType in this class resolves to JAVA, so any of the other two constants only appears where
     * a subclass returns it.
     */
    public enum Type {
        INCOMPLETE,
        JAVA,
        NATIVE
    }

    /** Builder for {@link CrashAnalysisReport}. */
    public abstract static class Builder {
        @NonNull
        public abstract Builder setProtocolVersion(@NonNull String protocolVersion);

        @NonNull
        public abstract Builder setUtdid(@NonNull String utdid);

        @NonNull
        public abstract Builder setEventId(@NonNull String eventId);

        @NonNull
        public abstract Builder setSessionId(@NonNull String sessionId);

        @NonNull
        public abstract Builder setUuid(@NonNull String uuid);

        @NonNull
        public abstract Builder setPlatform(@NonNull String platform);

        @NonNull
        public abstract Builder setSampleRate(double sampleRate);

        /**
         * The time setters accept null, which matches the nullable getters, so passing null
         * records the value as absent.
         */
        @NonNull
        public abstract Builder setClientTime(@Nullable Long clientTime);

        @NonNull
        public abstract Builder setEventTime(@Nullable Long eventTime);

        @NonNull
        public abstract Builder setLaunchTime(@Nullable Long launchTime);

        /**
         * Declared non-null while getUser is nullable. withUser calls it only after at least one
         * of the two user values is non-empty.
         */
        @NonNull
        public abstract Builder setUser(@NonNull User user);

        @NonNull
        public abstract Builder setDevice(@NonNull Device device);

        @NonNull
        public abstract Builder setApp(@NonNull App app);

        @NonNull
        public abstract Builder setSdk(@NonNull Sdk sdk);

        @NonNull
        public abstract Builder setNetwork(@NonNull Network network);

        /**
         * withEvents, withLog and withSessionEndFields all call this with a session that was
         * derived from the current payload.
         */
        @NonNull
        public abstract Builder setPayload(@NonNull Session session);

        /**
         * Each with* method ends here, so whatever this returns is what callers receive as the
         * updated report.
         */
        @NonNull
        public abstract CrashAnalysisReport build();
    }
    /** Holds the name and the version of the SDK. */
    public abstract static class Sdk {
        @NonNull
        public static Builder builder() {
            // Uses the same factory pattern as the report: the only way shown here to create an
            // Sdk is through this builder.
            return new SdkImpl.Builder();
        }

        @NonNull
        public abstract String getName();

        @NonNull
        public abstract String getVersion();

        public abstract static class Builder {
            @NonNull
            public abstract Sdk.Builder setName(@NonNull String name);

            @NonNull
            public abstract Sdk.Builder setVersion(@NonNull String version);

            @NonNull
            public abstract Sdk build();
        }
    }

    /** Holds the id and the nickname of the user. */
    public abstract static class User {
        @NonNull
        public static Builder builder() {
            // Both user fields are nullable on the builder, so a User with only one of them set is
            // valid.
            return new UserImpl.Builder();
        }

        @Nullable
        public abstract String getId();

        @Nullable
        public abstract String getNick();


        public abstract static class Builder {
            @NonNull
            public abstract User.Builder setId(@Nullable String id);
            @NonNull
            public abstract User.Builder setNick(@Nullable String nick);
            @NonNull
            public abstract User build();
        }
    }

    /** Holds the network carrier and access type. */
    public abstract static class Network {
        @NonNull
        public static Builder builder() {
            // Both Network fields are nullable, which matches withNetwork building a value when
            // only one of its arguments is non-empty.
            return new NetworkImpl.Builder();
        }

        @Nullable
        public abstract String getAccess();

        @Nullable
        public abstract String getCarrier();


        public abstract static class Builder {
            @NonNull
            public abstract Network.Builder setAccess(@Nullable String access);

            @NonNull
            public abstract Network.Builder setCarrier(@Nullable String carrier);

            @NonNull
            public abstract Network build();
        }
    }


    /** Holds the ABI, model, model_class, resolution, state, and manufacturer of the device. */
    public abstract static class Device {
        @NonNull
        public static
        Builder builder() {
            // This is the static device description attached at report level. It is separate from
            // Session.Event.Device, which carries per-event device statistics.
            return new DeviceImpl.Builder();
        }

        @NonNull
        public abstract String getLanguage();

        @NonNull
        public abstract String getBrand();

        @NonNull
        public abstract String getManufacturer();

        @NonNull
        public abstract String getModel();

        @NonNull
        public abstract String getModelClass();

        @NonNull
        public abstract String getOs();

        @NonNull
        public abstract String getVersion();

        @NonNull
        public abstract int getArch();

        public abstract int getCores();

        /**
         * These sizes are stored as long values. No unit is fixed by this class.
         */
        public abstract long getRam();

        public abstract long getDiskSpace();

        @NonNull
        public abstract String getResolution();

        public abstract boolean isJailbroken();

        /**
         * A plain int whose values are not interpreted anywhere in this class.
         */
        public abstract int getState();

        public abstract boolean isSimulator();

        /** Builder for {@link Device}. */
        public abstract static class Builder {
            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setLanguage(@NonNull String language);
            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setBrand(@NonNull String brand);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setManufacturer(@NonNull String manufacturer);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setModel(@NonNull String model);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setModelClass(@NonNull String modelClass);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setOs(@NonNull String os);
            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setVersion(@NonNull String version);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setArch(int arch);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setCores(int cores);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setRam(long ram);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setDiskSpace(long diskSpace);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setResolution(@NonNull String resolution);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setJailbroken(boolean isJailbroken);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setState(int state);

            @NonNull
            public abstract CrashAnalysisReport.Device.Builder setSimulator(boolean isSimulator);

            @NonNull
            public abstract CrashAnalysisReport.Device build();
        }
    }

    /** Holds the identifier and version of the app. */
    public abstract static class App {
        @NonNull
        public static Builder builder() {
            // Name, version and build are declared non-null, while channel, installer and the
            // development platform fields may be null.
            return new AppImpl.Builder();
        }

        @NonNull
        public abstract String getName();

        @NonNull
        public abstract String getVersion();

        @Nullable
        public abstract String getChannel(); 

        @Nullable
        public abstract String getInstallerName();

        @NonNull
        public abstract String getBuild();

        @Nullable
        public abstract String getDevelopmentPlatform();

        @Nullable
        public abstract String getDevelopmentPlatformVersion();

        /**
         * A primitive boolean, so it always reports true or false and never an absent value.
         */
        public abstract boolean getDebuggable();

        /** Builder for {@link App}. */
        public abstract static class Builder {
            @NonNull
            public abstract Builder setName(@NonNull String name);

            @NonNull
            public abstract Builder setVersion(@NonNull String version);

            @NonNull
            public abstract Builder setChannel(@Nullable String channel);

            @NonNull
            public abstract Builder setInstallerName(@Nullable String installerName);

            @NonNull
            public abstract Builder setBuild(@NonNull String build);

            @NonNull
            public abstract Builder setDevelopmentPlatform(@Nullable String developmentPlatform);

            @NonNull
            public abstract Builder setDevelopmentPlatformVersion(@Nullable String developmentPlatformVersion);

            @NonNull
            public abstract Builder setDebuggable(boolean debuggable);

            @NonNull
            public abstract App build();
        }
    }

    /** A key-value pair. */
    public abstract static class CustomAttribute {
        @NonNull
        public static Builder builder() {
            // Application uses this key-value type for two lists: custom attributes and internal
            // keys.
            return new CustomAttributeImpl.Builder();
        }

        @NonNull
        public abstract String getKey();

        @NonNull
        public abstract String getValue();

        /** Builder for {@link CustomAttribute}. */
        public abstract static class Builder {
            @NonNull
            public abstract Builder setKey(@NonNull String key);

            @NonNull
            public abstract Builder setValue(@NonNull String value);

            @NonNull
            public abstract CustomAttribute build();
        }
    }

    /** Represents a crash_analysis session. */
    public abstract static class Session {
        @NonNull
        public static Builder builder() {
            // The builder starts with crashed set to false, so a session never marked otherwise
            // reports false. withEnded is the shown path that can change it later.
            return new SessionImpl.Builder().setCrashed(false);
        }

        @NonNull
        public abstract String getIdentifier();

        /**
         * The start time is a primitive and is always present. The end time is a boxed Long that
         * stays null until withEnded or setEndedAt provides it.
         */
        public abstract long getStartedAt();

        @Nullable
        public abstract Long getEndedAt();

        public abstract boolean isCrashed();

        @Nullable
        public abstract Log getLog();

        @Nullable
        public abstract List<Event> getEvents();


        /**
         * Session's with* helpers start from this, so it must carry the identifier, times, log and
         * events forward.
         */
        @NonNull
        public abstract Builder toBuilder();

        /** Sets the sessions log. Does not mutate this object. */
        public Session withLog(Log log) {
            // Replaces the single log on the copy. Calling it twice keeps only the second log.
            return toBuilder().setLog(log).build();
        }

        /** Returns a UTF-8 byte representation of the session identifier. */
        @NonNull
        public byte[] getIdentifierUtf8Bytes() {
            // For the identifier "ab" this yields the two bytes 0x61 and 0x62. Characters outside
            // ASCII take more than one byte each, so the array can be longer than the string.
            return getIdentifier().getBytes(getCharset());
        }

        /** Sets the sessions events. Does not mutate this object. */
        public Session withEvents(List events) {
            // Takes a raw List and passes it straight to setEvents, so the element type is not
            // checked at runtime. The list replaces any existing events.
            return toBuilder().setEvents(events).build();
        }

        /** Sets the end time and crashed flag. Does not mutate this object. */
        public Session withEnded(long endedAt, boolean crashed) {
            Builder builder = toBuilder();
            // endedAt is autoboxed into the Long that setEndedAt expects. Both setters are applied
            // to the same builder before the single build().
            builder.setEndedAt(endedAt);
            builder.setCrashed(crashed);
            return builder.build();
        }

        /** Builder for {@link Session}. */
        public abstract static class Builder {
            @NonNull
            public abstract Builder setIdentifier(@NonNull String identifier);

            /** Sets the identifier of the session, interpreting the bytes as UTF-8. */
            @NonNull
            public Builder setIdentifierFromUtf8Bytes(@NonNull byte[] bytes) {
                // This is the inverse of getIdentifierUtf8Bytes. String decoding replaces
                // malformed UTF-8 sequences with the replacement character instead of throwing, so
                // bad input produces an altered identifier rather than an error.
                return setIdentifier(new String(bytes, getCharset()));
            }

            @NonNull
            public abstract Builder setStartedAt(long startedAt);

            @NonNull
            public abstract Builder setEndedAt(@NonNull Long endedAt);

            @NonNull
            public abstract Builder setCrashed(boolean isCrashed);

            @NonNull
            public abstract Builder setLog(@NonNull Log log);

            @NonNull
            public abstract Builder setEvents(@NonNull List<Event> events);

            @NonNull
            public abstract Session build();
        }

        /** Represents a crash_analysis session log. */
        public abstract static class Log {
            @NonNull
            public static Builder builder() {
                // Log holds only a content string. withLog in the report builds one of these from
                // the caller's text.
                return new SessionLogImpl.Builder();
            }

            @NonNull
            public abstract String getContent();

            /** Builder for {@link Log}. */
            public abstract static class Builder {
                @NonNull
                public abstract Builder setContent(@NonNull String content);

                @NonNull
                public abstract Log build();
            }
        }
        /**
         * One entry in a session's event list, carrying its own device and application snapshots
         * plus optional raw byte blobs.
         */
        public abstract static class Event {
            @NonNull
            public static Builder builder() {
                return new EventImpl.Builder();
            }
            public abstract long getTimestamp();
            @NonNull
            public abstract String getType();
            @Nullable
            public abstract String getStatus();
            /**
             * Logcat and maps are kept as raw byte arrays, and this class applies no text encoding
             * to them.
             */
            @Nullable
            public abstract byte[] getLogcat();
            @NonNull
            public abstract Device getDevice();
            @NonNull
            public abstract Application getApp();
            @Nullable
            public abstract List<FileDescriptor> getFileDescriptor();
            @Nullable
            public abstract Memory getMemory();
            @Nullable
            public abstract byte[] getMaps();
            @Nullable
            public abstract RolloutsState getRollouts();

            /**
             * Lets a copy of an event be built with only some of its fields changed.
             */
            @NonNull
            public abstract Builder toBuilder();

            /** Builder for {@link Event}. */
            public abstract static class Builder {
              @NonNull
              public abstract Builder setTimestamp(long timestamp);

              @NonNull
              public abstract Builder setType(@NonNull String type);

              @NonNull
              public abstract Builder setStatus(@Nullable String status);

              @NonNull
              public abstract Builder setLogcat(@Nullable byte[] logcat);

              @NonNull
              public abstract Builder setDevice(@NonNull Device device);

              @NonNull
              public abstract Builder setApp(@NonNull Application app);

              @NonNull
              public abstract Builder setFileDescriptor(@Nullable List<FileDescriptor> fd);

              @NonNull
              public abstract Builder setMemory(@Nullable Memory memory);

              @NonNull
              public abstract Builder setMaps(@Nullable byte[] maps);

              @NonNull
              public abstract Builder setRollouts(@NonNull RolloutsState rollout);

              @NonNull
              public abstract Event build();
            }

            /** Device statistics at the time of the event */
            public abstract static class Device {
                @NonNull
                public static Builder builder() {
                    return new EventDeviceImpl.Builder();
                }

                /**
                 * Battery level is the only boxed field here, so it can be null, while the other
                 * statistics are primitives and always hold a value.
                 */
                @Nullable
                public abstract Double getBatteryLevel();

                public abstract int getBatteryVelocity();

                public abstract boolean isProximityOn();

                public abstract int getOrientation();

                public abstract long getDiskUsed();

                public abstract long getRamUsed();

                /** Builder for {@link Device}. */
                public abstract static class Builder {

                    @NonNull
                    public abstract Builder setBatteryLevel(Double batteryLevel);

                    @NonNull
                    public abstract Builder setBatteryVelocity(int batteryVelocity);

                    @NonNull
                    public abstract Builder setProximityOn(boolean proximityOn);

                    @NonNull
                    public abstract Builder setOrientation(int orientation);

                    @NonNull
                    public abstract Builder setDiskUsed(long diskUsed);

                    @NonNull
                    public abstract Builder setRamUsed(long ramUsed);

                    @NonNull
                    public abstract Device build();
                }

            }

            public abstract static class Application {

                @NonNull
                public static Builder builder() {
                    return new ApplicationImpl.Builder();
                }

                /**
                 * Custom attributes and internal keys share the CustomAttribute type but are kept
                 * as separate lists.
                 */
                @Nullable
                public abstract List<CustomAttribute> getCustomAttributes();
                @Nullable
                public abstract List<CustomAttribute> getInternalKeys();
                public abstract int getUiOrientation();
                /**
                 * Boxed, so null is representable in addition to true and false.
                 */
                @Nullable
                public abstract Boolean getBackground();
                @Nullable
                public abstract User getUser();
                /**
                 * Process details appear twice: as a list for the app's processes and as a single
                 * value for the current process, and both use the same type.
                 */
                @Nullable
                public abstract List<ProcessDetails> getAppProcessDetails();
                @Nullable
                public abstract ProcessDetails getCurrentProcessDetails();
                @Nullable
                public abstract List<Controller> getControllers();

                /**
                 * Non-null, so every application snapshot carries an Execution, even though each
                 * payload inside it is optional.
                 */
                @NonNull
                public abstract Execution getExecution();

                @Nullable
                public abstract Network getNetwork();

                @NonNull
                public abstract Builder toBuilder();

                public abstract static class Builder {

                  @NonNull
                  public abstract Builder setCustomAttributes(@NonNull List<CustomAttribute> attributes);
                  @NonNull
                  public abstract Builder setInternalKeys(@NonNull List<CustomAttribute> keys);

                  @NonNull
                  public abstract Builder setUiOrientation(int orientation);

                  @NonNull
                  public abstract Builder setBackground(@Nullable Boolean isBackground);

                  @NonNull
                  public abstract Builder setUser(@NonNull User user);

                  @NonNull
                  public abstract Builder setAppProcessDetails(@Nullable List<ProcessDetails> appProcessDetails);

                  @NonNull
                  public abstract Builder setCurrentProcessDetails(@Nullable ProcessDetails currentProcessDetails);

                  @NonNull
                  public abstract Builder setControllers(@Nullable List<Controller> controllers);

                  @NonNull
                  public abstract Builder setExecution(@NonNull Execution execution);

                  @NonNull
                  public abstract Builder setNetwork(@NonNull Network network);

                  @NonNull
                  public abstract  Application build();
                }

                public abstract static class Execution {
                  @NonNull
                  public static Builder builder() {
                    // Execution groups the failure data: lag, ANR, exception, threads, a native
                    // files payload and app exit info, each of which may be null.
                    return new ExecutionImpl.Builder();
                  }

                  @Nullable
                  public abstract LagPayload getLagPayload();
                  @Nullable
                  public abstract AnrPayload getAnrPayload();
                  @Nullable
                  public abstract Exception getException();
                  @Nullable
                  public abstract List<Thread> getThreads();
                  /**
                   * Reuses the top-level FilesPayload type rather than a type of its own.
                   */
                  @Nullable
                  public abstract FilesPayload getNdkPayload();
                  @Nullable
                  public abstract ApplicationExitInfo getAppExitInfo();

                  public abstract static class Builder {

                    @NonNull
                    public abstract Builder setLagPayload(@Nullable LagPayload lagPayload);

                    @NonNull
                    public abstract Builder setException(@NonNull Exception exception);

                    @NonNull
                    public abstract Builder setAppExitInfo(@Nullable ApplicationExitInfo appExitInfo);

                    @NonNull
                    public abstract Builder setThreads(@NonNull List<Thread> threads);

                    /**
                     * Unlike its sibling setters, this setter has no nullness annotation.
                     */
                    @NonNull
                    public abstract Builder setNdkPayload(FilesPayload ndkPayload);

                    @NonNull
                    public abstract Builder setAnrPayload(@Nullable AnrPayload anrPayload);

                    @NonNull
                    public abstract Execution build();
                  }

                  /** Represents a Lag payload. */
                  public abstract static class LagPayload {
                    @NonNull
                    public static Builder builder() {
                      // Lag data is a set of long measurements plus an optional list of sampled
                      // stacks. No units are defined in this class.
                      return new LagPayloadImpl.Builder();
                    }

                    public abstract long getCost();
                    public abstract long getInterval();
                    @Nullable
                    public abstract List<Stack> getStacks();
                    public abstract long getThreadCost();
                    public abstract long getThreshold();

                    public abstract static class Builder {
                      @NonNull
                      public abstract Builder setCost(long cost);
                      @NonNull
                      public abstract Builder setInterval(long interval);
                      @NonNull
                      public abstract Builder setStacks(@Nullable List<Stack> stacks);
                      @NonNull
                      public abstract Builder setThreadCost(long threadCost);
                      @NonNull
                      public abstract Builder setThreshold(long threshold);
                      @NonNull
                      public abstract LagPayload build();
                    }
                    /**
                     * A Stack represents a stack trace message.
                     *
                     * <p>Nested calls are held as sub-stacks.
                     */
                    public abstract static class Stack {
                      @NonNull
                      public static Builder builder() {
                        return new StackImpl.Builder();
                      }

                      /**
                       * Stack is recursive: each node holds its own count, the frames it reuses
                       * from Thread.Frame, and child stacks, so a call tree can be expressed as
                       * nested Stack values.
                       */
                      public abstract long getCount();
                      @Nullable
                      public abstract List<Thread.Frame> getFrames();
                      @Nullable
                      public abstract List<Stack> getSubStacks();

                      public abstract static class Builder {
                        @NonNull
                        public abstract Builder setCount(long count);
                        @NonNull
                        public abstract Builder setFrames(@Nullable List<Thread.Frame> frames);
                        @NonNull
                        public abstract Builder setSubStacks(@Nullable List<Stack> subStacks);
                        @NonNull
                        public abstract Stack build();
                      }
                    }
                  }
                  /** Represents an exception. */
                  public abstract static class Exception {
                    @NonNull
                    public static Builder builder() {
                      // Exceptions chain through getCausedBy, so a cause and its own cause form a
                      // linked sequence that ends at null.
                      return new ExceptionImpl.Builder();
                    }
                    /**
                     * The exception that caused this exception to be raised.
                     *
                     */
                    @Nullable
                    public abstract Exception getCausedBy();

                    public abstract boolean getCustom();

                    @Nullable
                    public abstract List<Thread.Frame> getFrames();
                    @Nullable
                    public abstract String getLanguage();
                    /**
                     * Stored as a plain int count. This class applies no limit or meaning to it.
                     */
                    public abstract int getOverflowCount();
                    public abstract boolean getQuitApp();

                    @Nullable
                    public abstract String getReason();
                    @NonNull
                    public abstract String getType();
                    public abstract boolean getUrgent();

                    public abstract static class Builder {
                      @NonNull
                      public abstract Builder setCausedBy(@NonNull Exception causedBy);
                      @NonNull
                      public abstract Builder setCustom(boolean custom);
                      @NonNull
                      public abstract Builder setFrames(@Nullable List<Thread.Frame> frames);
                      @NonNull
                      public abstract Builder setLanguage(@Nullable String language);
                      @NonNull
                      public abstract Builder setOverflowCount(int overflowCount);
                      @NonNull
                      public abstract Builder setQuitApp(boolean quitApp);
                      @NonNull
                      public abstract Builder setReason(@NonNull String reason);
                      @NonNull
                      public abstract Builder setType(@NonNull String type);
                      @NonNull
                      public abstract Builder setUrgent(boolean urgent);
                      @NonNull
                      public abstract Exception build();
                    }
                  }
                  /** Represents a thread. */
                  public abstract static class Thread {
                    @NonNull
                    public static Builder builder() {
                      // Frame is declared before Thread's own getters, and it is shared by
                      // threads, exceptions and lag stacks.
                      return new ThreadImpl.Builder();
                    }

                    /** Represents a frame in a stack trace. */
                    public abstract static class Frame {
                      @NonNull
                      public static Builder builder() {
                        return new FrameImpl.Builder();
                      }
                      @Nullable
                      public abstract String getFile();
                      public abstract int getImportance();
                      @Nullable
                      public abstract String getLibrary();
                      /**
                       * Offset and pc are longs, so addresses and offsets fit without truncation.
                       */
                      public abstract long getOffset();
                      public abstract long getPc();
                      @NonNull
                      public abstract String getSymbol();

                      public abstract static class Builder {
                        @NonNull
                        public abstract Builder setFile(@NonNull String file);
                        @NonNull
                        public abstract Builder setImportance(int importance);
                        @NonNull
                        public abstract Builder setLibrary(@Nullable String library);
                        @NonNull
                        public abstract Builder setOffset(long offset);
                        @NonNull
                        public abstract Builder setPc(long pc);
                        @NonNull
                        public abstract Builder setSymbol(@NonNull String symbol);
                        @NonNull
                        public abstract Frame build();
                      }
                    }
                    /**
                     * Frames may be null, which is a different case from an empty list.
                     */
                    @Nullable
                    public abstract List<Frame> getFrames();

                    public abstract int getImportance();

                    @NonNull
                    public abstract String getName();

                    public abstract static class Builder {
                      @NonNull
                      public abstract Builder setFrames(@Nullable List<Frame> frames);

                      @NonNull
                      public abstract Builder setImportance(int importance);

                      @NonNull
                      public abstract Builder setName(@NonNull String name);

                      @NonNull
                      public abstract Thread build();
                    }
                  }
                }

                public abstract static class ProcessDetails {
                    @NonNull
                    public static Builder builder() {
                        // Each record carries a process name, a pid, a default-process flag and an
                        // importance value.
                        return new ProcessDetailsImpl.Builder();
                    }

                    @NonNull
                    public abstract String getProcessName();
                    public abstract int getPid();
                    public abstract boolean isDefaultProcess();
                    public abstract int getImportance();

                    public abstract static class Builder {
                        @NonNull
                        public abstract Builder setProcessName(@NonNull String processName);
                        @NonNull
                        public abstract Builder setPid(int pid);
                        @NonNull
                        public abstract Builder setDefaultProcess(boolean isDefaultProcess);
                        @NonNull
                        public abstract Builder setImportance(int importance);
                        @NonNull
                        public abstract ProcessDetails build();
                    }
                }

                public abstract static class Controller {
                    @NonNull
                    public static Builder builder() {
                        // A Controller is a name and an event string with a long timestamp.
                        return new ControllerImpl.Builder();
                    }

                    @NonNull
                    public abstract String getName();
                    @NonNull
                    public abstract String getEvent();
                    public abstract long getTimestamp();

                    public abstract static class Builder {
                        @NonNull
                        public abstract Builder setName(@NonNull String name);
                        @NonNull
                        public abstract Builder setEvent(@NonNull String event);
                        @NonNull
                        public abstract Builder setTimestamp(long timestamp);
                        @NonNull
                        public abstract Controller build();
                    }
                }

            }

            public abstract static class FileDescriptor {

                @NonNull
                public static Builder builder() {
                    // Pairs a descriptor name with its target string; events keep these as a
                    // nullable list.
                    return new FileDescriptorImpl.Builder();
                }

                @NonNull
                public abstract String getName();

                @NonNull
                public abstract String getTarget();

                public abstract static class Builder {
                    @NonNull
                    public abstract Builder setName(@NonNull String name);
                    @NonNull
                    public abstract Builder setTarget(@NonNull String target);
                    @NonNull
                    public abstract FileDescriptor build();
                }
            }

            public abstract static class Memory {

              @NonNull
              public static Builder builder() {
                // Two optional strings carry free-form memory text, and the remaining fields are
                // int counters that always hold a value.
                return new MemoryImpl.Builder();
              }

              /**
               * The name suggests JSON content, but nothing in this class parses or checks its
               * format.
               */
              @Nullable
              public abstract String getMemInfoJson();
              @Nullable
              public abstract String getMemoryStat();
              public abstract int getTotalPss();
              public abstract int getTotalSwappablePss();
              public abstract int getTotalSharedDirty();
              public abstract int getTotalPrivateDirty();
              public abstract int getTotalSharedClean();
              public abstract int getTotalPrivateClean();
              public abstract int getDalvikPss();
              public abstract int getDalvikPrivateDirty();
              public abstract int getDalvikSharedDirty();
              public abstract int getNativePss();
              public abstract int getNativePrivateDirty();
              public abstract int getNativeSharedDirty();
              public abstract int getOtherPss();
              public abstract int getOtherPrivateDirty();
              public abstract int getOtherSharedDirty();

              public abstract static class Builder {

                @NonNull
                public abstract Builder setMemInfoJson(@Nullable String json);
                @NonNull
                public abstract Builder setMemoryStat(@Nullable String stat);
                @NonNull
                public abstract Builder setTotalPss(int totalPss);
                @NonNull
                public abstract Builder setTotalSwappablePss(int totalSwappablePss);
                @NonNull
                public abstract Builder setTotalSharedDirty(int totalSharedDirty);
                @NonNull
                public abstract Builder setTotalPrivateDirty(int totalPrivateDirty);
                @NonNull
                public abstract Builder setTotalSharedClean(int totalSharedClean);
                @NonNull
                public abstract Builder setTotalPrivateClean(int totalPrivateClean);
                @NonNull
                public abstract Builder setDalvikPss(int dalvikPss);
                @NonNull
                public abstract Builder setDalvikPrivateDirty(int dalvikPrivateDirty);
                @NonNull
                public abstract Builder setDalvikSharedDirty(int dalvikSharedDirty);
                @NonNull
                public abstract Builder setNativePss(int nativePss);
                @NonNull
                public abstract Builder setNativePrivateDirty(int nativePrivateDirty);
                @NonNull
                public abstract Builder setNativeSharedDirty(int nativeSharedDirty);
                @NonNull
                public abstract Builder setOtherPss(int otherPss);
                @NonNull
                public abstract Builder setOtherPrivateDirty(int otherPrivateDirty);
                @NonNull
                public abstract Builder setOtherSharedDirty(int otherSharedDirty);
                @NonNull
                public abstract Memory build();
              }
            }
            public abstract static class RolloutsState {
              @NonNull
              public static Builder builder() {
                // The list is declared non-null, so an empty list is how "no assignments" is
                // represented here.
                return new RolloutsStateImpl.Builder();
              }

              @NonNull
              public abstract List<RolloutAssignment> getRolloutAssignments();

              /** Builder for {@link RolloutsState}. */
              public abstract static class Builder {
                @NonNull
                public abstract Builder setRolloutAssignments(
                    @NonNull List<RolloutAssignment> rolloutAssignments);

                @NonNull
                public abstract RolloutsState build();
              }
            }

            public abstract static class RolloutAssignment {
              @NonNull
              public static Builder builder() {
                return new RolloutAssignmentImpl.Builder();
              }
              /**
               * A long annotated non-null. The annotation has no effect on a primitive, which
               * always holds a value.
               */
              @NonNull
              public abstract long getTemplateVersion();
              @NonNull
              public abstract String getParameterKey();
              @NonNull
              public abstract String getParameterValue();
              /**
               * Each assignment links a parameter key and value to one variant, and that variant
               * is identified by a rollout id and a variant id.
               */
              @NonNull
              public abstract RolloutVariant getRolloutVariant();

              /** Builder for {@link RolloutAssignment} */
              public abstract static class Builder {
                @NonNull
                public abstract Builder setTemplateVersion(@NonNull long templateVersion);

                @NonNull
                public abstract Builder setParameterKey(@NonNull String parameterKey);

                @NonNull
                public abstract Builder setParameterValue(@NonNull String parameterValue);

                @NonNull
                public abstract Builder setRolloutVariant(@NonNull RolloutVariant rolloutVariant);

                @NonNull
                public abstract RolloutAssignment build();
              }

              public abstract static class RolloutVariant {
                public static Builder builder() {
                  // Unlike the other factories in this class, this one carries no non-null
                  // annotation.
                  return new RolloutVariantImpl.Builder();
                }

                @NonNull
                public abstract String getRolloutId();

                @NonNull
                public abstract String getVariantId();

                /** Builder for {@link RolloutVariant} */
                public abstract static class Builder {
                  @NonNull
                  public abstract Builder setRolloutId(@NonNull String rolloutId);

                  @NonNull
                  public abstract Builder setVariantId(@NonNull String variantId);

                  @NonNull
                  public abstract RolloutVariant build();
                }
              }
            }
        }
    }

    /** Represents a process Exit. */
    public abstract static class ApplicationExitInfo {
        @NonNull
        public static Builder builder() {
            // Referenced from Execution.getAppExitInfo. It records process identity, reason,
            // importance, memory sizes and a timestamp for one process exit.
            return new ApplicationExitInfoImpl.Builder();
        }
        @NonNull
        public abstract String getProcessName();
        @NonNull
        public abstract int getPid();
        @NonNull
        public abstract int getReasonCode();
        @NonNull
        public abstract int getImportance();
        @NonNull
        public abstract long getPss();
        @NonNull
        public abstract long getRss();
        @NonNull
        public abstract long getTimestamp();
        /**
         * The trace path is optional here, while AnrPayload holds a trace path that is declared
         * non-null.
         */
        @Nullable
        public abstract String getTraceFile();
        /**
         * Optional per-architecture build id records, each one tying a library name to a build id.
         */
        @Nullable
        public abstract List<BuildIdMappingForArch> getBuildIdMappingForArch();

        public abstract static class Builder {
            @NonNull
            public abstract Builder setProcessName(@NonNull String processName);
            @NonNull
            public abstract Builder setPid(@NonNull int pid);
            @NonNull
            public abstract Builder setReasonCode(@NonNull int reasonCode);
            @NonNull
            public abstract Builder setImportance(@NonNull int importance);
            @NonNull
            public abstract Builder setPss(@NonNull long pss);
            @NonNull
            public abstract Builder setRss(@NonNull long rss);
            @NonNull
            public abstract Builder setTimestamp(@NonNull long timestamp);
            @NonNull
            public abstract Builder setTraceFile(@Nullable String path);
            @NonNull
            public abstract Builder setBuildIdMappingForArch(@Nullable List<BuildIdMappingForArch> mapping);
            @NonNull
            public abstract ApplicationExitInfo build();
        }
        public abstract static class BuildIdMappingForArch {
            @NonNull
            public static Builder builder() {
                // An arch, a library name and a build id, all strings declared non-null.
                return new BuildIdMappingForArchImpl.Builder();
            }
            @NonNull
            public abstract String getArch();
    @NonNull
            public abstract String getLibraryName();
    @NonNull
            public abstract String getBuildId();

            public abstract static class Builder {
                @NonNull
                public abstract Builder setArch(@NonNull String arch);
                @NonNull
                public abstract Builder setLibraryName(@NonNull String name);
                @NonNull
                public abstract Builder setBuildId(@NonNull String id);
                @NonNull
                public abstract BuildIdMappingForArch build();
            }
        }
    }

    /** Holds the path of the ANR trace file. */
    public abstract static class AnrPayload {
        @NonNull
        public static Builder builder() {
            // Holds just a trace file path, which the builder requires to be non-null.
            return new AnrPayloadImpl.Builder();
        }

        @NonNull
        public abstract String getTraceFile();

        public abstract static class Builder {
            @NonNull
            public abstract Builder setTraceFile(@NonNull String traceFile);

            @NonNull
            public abstract AnrPayload build();
        }
    }

    /** Holds a list of files and an optional org id. */
    public abstract static class FilesPayload {
        @NonNull
        public static Builder builder() {
            return new FilesPayloadImpl.Builder();
        }

        /**
         * Declared non-null, so an empty list is how an absent file set is represented here. The
         * org id beside it may be null.
         */
        @NonNull
        public abstract List<File> getFiles();

        @Nullable
        public abstract String getOrgId();

        /** Builder for {@link FilesPayload}. */
        public abstract static class Builder {
            /**
             * These builder setters carry no nullness annotations, unlike most of the other
             * builders in this class.
             */
            public abstract Builder setFiles(List<File> files);

            public abstract Builder setOrgId(String orgId);

            public abstract FilesPayload build();
        }

        /** Contains data about the contents of a file. */
        public abstract static class File {
            @NonNull
            public static Builder builder() {
                // Pairs raw file contents with a filename, and both are declared non-null on the
                // getters.
                return new FileImpl.Builder();
            }

            @NonNull
            public abstract byte[] getContents();

            @NonNull
            public abstract String getFilename();

            /** Builder for {@link File}. */
            public abstract static class Builder {

                /**
                 * The contents array is handed to the concrete builder as is; this class does not
                 * copy it.
                 */
                public abstract Builder setContents(byte[] contents);

                public abstract Builder setFilename(String filename);

                public abstract File build();
            }
        }
    }
}
