/*
 * Encodes a crash analysis report tree field by field. configure registers one singleton encoder
 * per report type with the supplied ApiKey, pairing each Impl class and its interface with the
 * same encoder. Each encoder's encode casts its two untyped arguments and calls a typed write
 * method. That method hands each field to the AuthCredentialFactory writer under a fixed
 * ActivityPage key built from the field name. Scalars go through addInt, addLong, addBoolean or
 * addDecimal, while values such as getSdk() or getFrames() are handed to add as whole objects, and
 * configure registers an encoder for each nested report type. The encoders hold no mutable state:
 * their keys are static final, built once when each nested class loads, and shared by every report
 * written.
 */
package com.aliyun.emas.apm.crash.internal.model;

import java.io.IOException;

import encoding.ActivityPage;
import encoding.AiTestProbeRouteStore;
import encoding.AuthCredentialFactory;

import encodingconfig.ChatState;
import encodingconfig.ApiKey;

/**
 * Holds no instance fields. Besides INSTANCE it carries only configure and the stateless encoder
 * classes nested below, so one shared object can serve every caller of configure.
 */
public final class CrashReportEncoderConfig implements ChatState {

  /**
   * Typed as ChatState so callers reach configure through that interface. It is the only object of
   * this class, because the private constructor below is called nowhere else in the shown code.
   */
  public static final ChatState INSTANCE = new CrashReportEncoderConfig();

  /**
   * Private so that INSTANCE stays the single object of this class.
   */
  private CrashReportEncoderConfig() {}

  // Each report type is registered for both its interface and its implementation class.
  @Override
  public void configure(ApiKey apiKey) {
    // No call here reads the result of an earlier one, so the registration order does not matter.
    // A new report type needs both its Impl class and its interface registered here, plus an
    // encoder class below. A type left out gets no encoder from this configuration.
    apiKey.registerEncoder(CrashAnalysisReportImpl.class, ReportEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.class, ReportEncoder.INSTANCE);
    apiKey.registerEncoder(SdkImpl.class, SdkEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Sdk.class, SdkEncoder.INSTANCE);
    apiKey.registerEncoder(AppImpl.class, AppEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.App.class, AppEncoder.INSTANCE);
    apiKey.registerEncoder(DeviceImpl.class, DeviceEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Device.class, DeviceEncoder.INSTANCE);
    apiKey.registerEncoder(UserImpl.class, UserEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.User.class, UserEncoder.INSTANCE);
    apiKey.registerEncoder(NetworkImpl.class, NetworkEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Network.class, NetworkEncoder.INSTANCE);
    apiKey.registerEncoder(SessionImpl.class, SessionEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.class, SessionEncoder.INSTANCE);
    // The Impl name SessionLogImpl does not mirror the interface name Session.Log. Match
    // registration pairs by the encoder they share, not by name.
    apiKey.registerEncoder(SessionLogImpl.class, LogEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Log.class, LogEncoder.INSTANCE);
    apiKey.registerEncoder(EventImpl.class, EventEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.class, EventEncoder.INSTANCE);
    apiKey.registerEncoder(ApplicationImpl.class, ApplicationEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Application.class, ApplicationEncoder.INSTANCE);
    apiKey.registerEncoder(ExecutionImpl.class, ExecutionEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Application.Execution.class,
        ExecutionEncoder.INSTANCE);
    apiKey.registerEncoder(ThreadImpl.class, ThreadEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Application.Execution.Thread.class,
        ThreadEncoder.INSTANCE);
    apiKey.registerEncoder(FrameImpl.class, FrameEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Application.Execution.Thread.Frame.class,
        FrameEncoder.INSTANCE);
    apiKey.registerEncoder(ExceptionImpl.class, ExceptionEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Application.Execution.Exception.class,
        ExceptionEncoder.INSTANCE);
    // ApplicationExitInfo is nested directly under CrashAnalysisReport, not under Execution, so
    // its interface path here is shorter, even though ExecutionEncoder writes an appExitInfo
    // field.
    apiKey.registerEncoder(ApplicationExitInfoImpl.class, ExitInfoEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.ApplicationExitInfo.class, ExitInfoEncoder.INSTANCE);
    apiKey.registerEncoder(BuildIdMappingForArchImpl.class, BuildIdMappingEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.ApplicationExitInfo.BuildIdMappingForArch.class,
        BuildIdMappingEncoder.INSTANCE);
    apiKey.registerEncoder(FilesPayloadImpl.class, FilesPayloadEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.FilesPayload.class, FilesPayloadEncoder.INSTANCE);
    apiKey.registerEncoder(FileImpl.class, FileEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.FilesPayload.File.class, FileEncoder.INSTANCE);
    // AnrPayload sits at the top of CrashAnalysisReport, while LagPayload below is nested under
    // Execution. Each has its own encoder, so the two payload kinds are written with different
    // field sets.
    apiKey.registerEncoder(AnrPayloadImpl.class, AnrPayloadEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.AnrPayload.class, AnrPayloadEncoder.INSTANCE);
    apiKey.registerEncoder(LagPayloadImpl.class, LagPayloadEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Application.Execution.LagPayload.class,
        LagPayloadEncoder.INSTANCE);
    apiKey.registerEncoder(StackImpl.class, StackEncoder.INSTANCE);
    apiKey.registerEncoder(
        CrashAnalysisReport.Session.Event.Application.Execution.LagPayload.Stack.class,
        StackEncoder.INSTANCE);
    apiKey.registerEncoder(CustomAttributeImpl.class, CustomAttributeEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.CustomAttribute.class, CustomAttributeEncoder.INSTANCE);
    apiKey.registerEncoder(ProcessDetailsImpl.class, ProcessDetailsEncoder.INSTANCE);
    apiKey.registerEncoder(
        CrashAnalysisReport.Session.Event.Application.ProcessDetails.class,
        ProcessDetailsEncoder.INSTANCE);
    apiKey.registerEncoder(ControllerImpl.class, ControllerEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Application.Controller.class,
        ControllerEncoder.INSTANCE);
    // Session.Event.Device is a separate type from CrashAnalysisReport.Device and maps to
    // EventDeviceEncoder, not DeviceEncoder. Swapping the two encoders would make the cast inside
    // encode throw ClassCastException for every value of the other type.
    apiKey.registerEncoder(EventDeviceImpl.class, EventDeviceEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Device.class, EventDeviceEncoder.INSTANCE);
    apiKey.registerEncoder(MemoryImpl.class, MemoryEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.Memory.class, MemoryEncoder.INSTANCE);
    apiKey.registerEncoder(FileDescriptorImpl.class, FileDescriptorEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.FileDescriptor.class,
        FileDescriptorEncoder.INSTANCE);
    apiKey.registerEncoder(RolloutsStateImpl.class, RolloutsStateEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.RolloutsState.class,
        RolloutsStateEncoder.INSTANCE);
    apiKey.registerEncoder(RolloutAssignmentImpl.class, RolloutAssignmentEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.RolloutAssignment.class,
        RolloutAssignmentEncoder.INSTANCE);
    apiKey.registerEncoder(RolloutVariantImpl.class, RolloutVariantEncoder.INSTANCE);
    apiKey.registerEncoder(CrashAnalysisReport.Session.Event.RolloutAssignment.RolloutVariant.class,
        RolloutVariantEncoder.INSTANCE);
  }

  /**
   * Encodes the Sdk part of a report as two fields. Like every encoder in this class, it is a
   * stateless singleton whose encode method is the entry point used through the registry.
   */
  public static final class SdkEncoder implements AiTestProbeRouteStore {

    /**
     * Package-private so that configure in the enclosing class can register it. It is the sole
     * instance because the constructor is private.
     */
    static final SdkEncoder INSTANCE = new SdkEncoder();

    /**
     * Each key wraps the literal field name and is created once per class load. Other encoders
     * build their own key objects for the same strings, such as name and version, so renaming a
     * key here affects only Sdk output.
     */
    private static final ActivityPage nameKey = ActivityPage.of("name");
    private static final ActivityPage versionKey = ActivityPage.of("version");

    /**
     * Writes name, then version. For an Sdk whose getName returns "android" and whose getVersion
     * returns "1.2", toWrite receives add(nameKey, "android") and then add(versionKey, "1.2"). An
     * IOException from the first call propagates at once, and version is never written.
     */
    public void writeSdk(CrashAnalysisReport.Sdk val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(nameKey, val.getName());
      toWrite.add(versionKey, val.getVersion());
    }

    /**
     * The casts are unchecked at compile time. A val that is not an Sdk, or a writer that is not
     * an AuthCredentialFactory, throws ClassCastException here. A null val passes the cast and
     * then fails with NullPointerException at the first getter.
     */
    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeSdk((CrashAnalysisReport.Sdk) val, (AuthCredentialFactory) writer);
    }

    private SdkEncoder() {}
  }

  /**
   * Encodes the App part of a report: seven fields through add and one flag through addBoolean.
   */
  public static final class AppEncoder implements AiTestProbeRouteStore {

    static final AppEncoder INSTANCE = new AppEncoder();

    private static final ActivityPage nameKey = ActivityPage.of("name");
    private static final ActivityPage versionKey = ActivityPage.of("version");
    private static final ActivityPage buildKey = ActivityPage.of("build");
    private static final ActivityPage channelKey = ActivityPage.of("channel");
    private static final ActivityPage debuggableKey = ActivityPage.of("debuggable");
    private static final ActivityPage developmentPlatformKey = ActivityPage.of("developmentPlatform");
    private static final ActivityPage developmentPlatformVersionKey =
        ActivityPage.of("developmentPlatformVersion");
    private static final ActivityPage installerNameKey = ActivityPage.of("installerName");

    /**
     * toWrite receives the fields in call order, which here matches the order of the key
     * declarations above. Keeping the two aligned when adding a field makes the class easier to
     * check.
     */
    public void writeApp(CrashAnalysisReport.App val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(nameKey, val.getName());
      toWrite.add(versionKey, val.getVersion());
      toWrite.add(buildKey, val.getBuild());
      toWrite.add(channelKey, val.getChannel());
      // debuggable is the only field in this method written through a typed adder. A change to
      // getDebuggable's return type would need a matching change of adder here.
      toWrite.addBoolean(debuggableKey, val.getDebuggable());
      toWrite.add(developmentPlatformKey, val.getDevelopmentPlatform());
      toWrite.add(developmentPlatformVersionKey, val.getDevelopmentPlatformVersion());
      toWrite.add(installerNameKey, val.getInstallerName());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeApp((CrashAnalysisReport.App) val, (AuthCredentialFactory) writer);
    }

    private AppEncoder() {}
  }

  /**
   * Encodes the device description attached to a whole report. The per-event device readings are a
   * different type, handled by EventDeviceEncoder.
   */
  public static final class DeviceEncoder implements AiTestProbeRouteStore {

    static final DeviceEncoder INSTANCE = new DeviceEncoder();

    private static final ActivityPage brandKey = ActivityPage.of("brand");
    private static final ActivityPage modelKey = ActivityPage.of("model");
    private static final ActivityPage osKey = ActivityPage.of("os");
    private static final ActivityPage versionKey = ActivityPage.of("version");
    private static final ActivityPage languageKey = ActivityPage.of("language");
    private static final ActivityPage resolutionKey = ActivityPage.of("resolution");
    private static final ActivityPage archKey = ActivityPage.of("arch");
    private static final ActivityPage coresKey = ActivityPage.of("cores");
    private static final ActivityPage ramKey = ActivityPage.of("ram");
    private static final ActivityPage diskSpaceKey = ActivityPage.of("diskSpace");
    private static final ActivityPage simulatorKey = ActivityPage.of("simulator");
    private static final ActivityPage stateKey = ActivityPage.of("state");
    private static final ActivityPage manufacturerKey = ActivityPage.of("manufacturer");
    private static final ActivityPage modelClassKey = ActivityPage.of("modelClass");
    private static final ActivityPage jailbrokenKey = ActivityPage.of("jailbroken");

    /**
     * Mixes typed adders: arch, cores and state go through addInt, ram and diskSpace through
     * addLong, and simulator and jailbroken through addBoolean. The remaining string-like fields
     * go through add.
     */
    public void writeDevice(CrashAnalysisReport.Device val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(brandKey, val.getBrand());
      toWrite.add(modelKey, val.getModel());
      toWrite.add(osKey, val.getOs());
      toWrite.add(versionKey, val.getVersion());
      toWrite.add(languageKey, val.getLanguage());
      toWrite.add(resolutionKey, val.getResolution());
      // arch is written with addInt here, while BuildIdMappingEncoder writes its own arch key
      // through add. The two arch fields are therefore encoded independently and need not share a
      // type.
      toWrite.addInt(archKey, val.getArch());
      toWrite.addInt(coresKey, val.getCores());
      toWrite.addLong(ramKey, val.getRam());
      toWrite.addLong(diskSpaceKey, val.getDiskSpace());
      toWrite.addBoolean(simulatorKey, val.isSimulator());
      toWrite.addInt(stateKey, val.getState());
      toWrite.add(manufacturerKey, val.getManufacturer());
      toWrite.add(modelClassKey, val.getModelClass());
      toWrite.addBoolean(jailbrokenKey, val.isJailbroken());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeDevice((CrashAnalysisReport.Device) val, (AuthCredentialFactory) writer);
    }

    private DeviceEncoder() {}
  }

  /**
   * Encodes the User part of a report as two fields.
   */
  public static final class UserEncoder implements AiTestProbeRouteStore {

    static final UserEncoder INSTANCE = new UserEncoder();

    private static final ActivityPage idKey = ActivityPage.of("id");
    private static final ActivityPage nickKey = ActivityPage.of("nick");

    /**
     * Writes id, then nick. A User whose getId returns "u1" and whose getNick returns "n1"
     * produces add(idKey, "u1") followed by add(nickKey, "n1").
     */
    public void writeUser(CrashAnalysisReport.User val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(idKey, val.getId());
      toWrite.add(nickKey, val.getNick());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeUser((CrashAnalysisReport.User) val, (AuthCredentialFactory) writer);
    }

    private UserEncoder() {}
  }

  /**
   * Encodes the Network part of a report as two fields passed to add.
   */
  public static final class NetworkEncoder implements AiTestProbeRouteStore {

    static final NetworkEncoder INSTANCE = new NetworkEncoder();

    private static final ActivityPage carrierKey = ActivityPage.of("carrier");
    private static final ActivityPage accessKey = ActivityPage.of("access");

    /**
     * carrier is written before access. Both go through the plain add, so their encoding follows
     * the add overload chosen for each getter's return type.
     */
    public void writeNetwork(CrashAnalysisReport.Network val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(carrierKey, val.getCarrier());
      toWrite.add(accessKey, val.getAccess());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeNetwork((CrashAnalysisReport.Network) val, (AuthCredentialFactory) writer);
    }

    private NetworkEncoder() {}
  }

  /**
   * Encodes a Session, whose log and events are nested values handled by their own registered
   * encoders.
   */
  public static final class SessionEncoder implements AiTestProbeRouteStore {

    static final SessionEncoder INSTANCE = new SessionEncoder();

    /**
     * The emitted field name is identifier, although the value comes from getIdentifierUtf8Bytes.
     * Output names come from the key strings, not from the getters.
     */
    private static final ActivityPage identifierKey = ActivityPage.of("identifier");
    private static final ActivityPage startedAtKey = ActivityPage.of("startedAt");
    private static final ActivityPage endedAtKey = ActivityPage.of("endedAt");
    private static final ActivityPage crashedKey = ActivityPage.of("crashed");
    private static final ActivityPage logKey = ActivityPage.of("log");
    private static final ActivityPage eventsKey = ActivityPage.of("events");

    public void writeSession(CrashAnalysisReport.Session val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(identifierKey, val.getIdentifierUtf8Bytes());
      // startedAt is written with addLong, while endedAt goes through add. endedAt is therefore
      // encoded by whichever add overload matches getEndedAt's return type, not necessarily as a
      // long.
      toWrite.addLong(startedAtKey, val.getStartedAt());
      toWrite.add(endedAtKey, val.getEndedAt());
      toWrite.addBoolean(crashedKey, val.isCrashed());
      // log and events are passed to add whole. configure registers encoders for both Session.Log
      // and Session.Event.
      toWrite.add(logKey, val.getLog());
      toWrite.add(eventsKey, val.getEvents());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeSession((CrashAnalysisReport.Session) val, (AuthCredentialFactory) writer);
    }

    private SessionEncoder() {}
  }

  /**
   * Encodes a Session.Log as a single content field.
   */
  public static final class LogEncoder implements AiTestProbeRouteStore {

    static final LogEncoder INSTANCE = new LogEncoder();

    private static final ActivityPage contentKey = ActivityPage.of("content");

    public void writeLog(CrashAnalysisReport.Session.Log val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(contentKey, val.getContent());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeLog((CrashAnalysisReport.Session.Log) val, (AuthCredentialFactory) writer);
    }

    private LogEncoder() {}
  }

  /**
   * Encodes one Session.Event, combining a timestamp and type with nested application, device,
   * memory, file-descriptor and rollout data.
   */
  public static final class EventEncoder implements AiTestProbeRouteStore {

    static final EventEncoder INSTANCE = new EventEncoder();

    private static final ActivityPage timestampKey = ActivityPage.of("timestamp");
    private static final ActivityPage typeKey = ActivityPage.of("type");
    private static final ActivityPage appKey = ActivityPage.of("app");
    private static final ActivityPage deviceKey = ActivityPage.of("device");
    private static final ActivityPage memoryKey = ActivityPage.of("memory");
    private static final ActivityPage logcatKey = ActivityPage.of("logcat");
    private static final ActivityPage fileDescriptorKey = ActivityPage.of("fileDescriptor");
    private static final ActivityPage statusKey = ActivityPage.of("status");
    private static final ActivityPage mapsKey = ActivityPage.of("maps");
    private static final ActivityPage rolloutsKey = ActivityPage.of("rollouts");

    /**
     * timestamp is the only field here with a typed adder (addLong). type, app, device, memory,
     * logcat, fileDescriptor, status, maps and rollouts all go through add.
     */
    public void writeEvent(CrashAnalysisReport.Session.Event val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.addLong(timestampKey, val.getTimestamp());
      toWrite.add(typeKey, val.getType());
      // These values are passed whole. configure registers encoders for the Session.Event nested
      // types, including Application, Device, Memory, FileDescriptor and RolloutsState.
      toWrite.add(appKey, val.getApp());
      toWrite.add(deviceKey, val.getDevice());
      toWrite.add(memoryKey, val.getMemory());
      toWrite.add(logcatKey, val.getLogcat());
      toWrite.add(fileDescriptorKey, val.getFileDescriptor());
      toWrite.add(statusKey, val.getStatus());
      toWrite.add(mapsKey, val.getMaps());
      toWrite.add(rolloutsKey, val.getRollouts());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeEvent((CrashAnalysisReport.Session.Event) val, (AuthCredentialFactory) writer);
    }

    private EventEncoder() {}
  }

  /**
   * Encodes the Application part of an event, with its execution details, attributes, process
   * details, user, network and controllers.
   */
  public static final class ApplicationEncoder implements AiTestProbeRouteStore {

    static final ApplicationEncoder INSTANCE = new ApplicationEncoder();

    private static final ActivityPage executionKey = ActivityPage.of("execution");
    private static final ActivityPage customAttributesKey = ActivityPage.of("customAttributes");
    private static final ActivityPage internalKeysKey = ActivityPage.of("internalKeys");
    private static final ActivityPage backgroundKey = ActivityPage.of("background");
    private static final ActivityPage currentProcessDetailsKey =
        ActivityPage.of("currentProcessDetails");
    private static final ActivityPage appProcessDetailsKey = ActivityPage.of("appProcessDetails");
    private static final ActivityPage uiOrientationKey = ActivityPage.of("uiOrientation");
    private static final ActivityPage userKey = ActivityPage.of("user");
    private static final ActivityPage networkKey = ActivityPage.of("network");
    private static final ActivityPage controllersKey = ActivityPage.of("controllers");

    public void writeApplication(
            CrashAnalysisReport.Session.Event.Application val, AuthCredentialFactory toWrite)
        throws IOException {

      // Nine of the ten fields go through add, with uiOrientation the only addInt call. The values
      // for execution, process details, user and network are handed over whole.
      toWrite.add(executionKey, val.getExecution());
      toWrite.add(customAttributesKey, val.getCustomAttributes());
      toWrite.add(internalKeysKey, val.getInternalKeys());
      toWrite.add(backgroundKey, val.getBackground());
      // currentProcessDetails and appProcessDetails come from separate getters and are written
      // under separate keys. The two key strings must stay distinct, or the two values could not
      // be told apart in the output.
      toWrite.add(currentProcessDetailsKey, val.getCurrentProcessDetails());
      toWrite.add(appProcessDetailsKey, val.getAppProcessDetails());
      toWrite.addInt(uiOrientationKey, val.getUiOrientation());
      toWrite.add(userKey, val.getUser());
      toWrite.add(networkKey, val.getNetwork());
      toWrite.add(controllersKey, val.getControllers());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeApplication((CrashAnalysisReport.Session.Event.Application) val, (AuthCredentialFactory) writer);
    }

    private ApplicationEncoder() {}
  }

  /**
   * Encodes an Execution, which groups threads, the exception, exit info and the three payload
   * kinds.
   */
  public static final class ExecutionEncoder implements AiTestProbeRouteStore {

    static final ExecutionEncoder INSTANCE = new ExecutionEncoder();

    private static final ActivityPage threadsKey = ActivityPage.of("threads");
    private static final ActivityPage exceptionKey = ActivityPage.of("exception");
    private static final ActivityPage appExitInfoKey = ActivityPage.of("appExitInfo");
    private static final ActivityPage ndkPayloadKey = ActivityPage.of("ndkPayload");
    private static final ActivityPage anrPayloadKey = ActivityPage.of("anrPayload");
    private static final ActivityPage lagPayloadKey = ActivityPage.of("lagPayload");

    public void writeExecution(
            CrashAnalysisReport.Session.Event.Application.Execution val, AuthCredentialFactory toWrite)
        throws IOException {

      // All six fields go through add, in this order: threads, exception, appExitInfo, ndkPayload,
      // anrPayload, lagPayload.
      toWrite.add(threadsKey, val.getThreads());
      toWrite.add(exceptionKey, val.getException());
      toWrite.add(appExitInfoKey, val.getAppExitInfo());
      toWrite.add(ndkPayloadKey, val.getNdkPayload());
      toWrite.add(anrPayloadKey, val.getAnrPayload());
      toWrite.add(lagPayloadKey, val.getLagPayload());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeExecution(
          (CrashAnalysisReport.Session.Event.Application.Execution) val, (AuthCredentialFactory) writer);
    }

    private ExecutionEncoder() {}
  }

  /**
   * Encodes one Thread as its name, importance and frames.
   */
  public static final class ThreadEncoder implements AiTestProbeRouteStore {

    static final ThreadEncoder INSTANCE = new ThreadEncoder();

    private static final ActivityPage nameKey = ActivityPage.of("name");
    private static final ActivityPage importanceKey = ActivityPage.of("importance");
    private static final ActivityPage framesKey = ActivityPage.of("frames");

    public void writeThread(
            CrashAnalysisReport.Session.Event.Application.Execution.Thread val, AuthCredentialFactory toWrite)
        throws IOException {

      // name goes through add and importance through addInt. frames is passed whole, and configure
      // registers a FrameEncoder for the Frame type.
      toWrite.add(nameKey, val.getName());
      toWrite.addInt(importanceKey, val.getImportance());
      toWrite.add(framesKey, val.getFrames());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeThread(
          (CrashAnalysisReport.Session.Event.Application.Execution.Thread) val, (AuthCredentialFactory) writer);
    }

    private ThreadEncoder() {}
  }

  /**
   * Encodes one stack Frame.
   */
  public static final class FrameEncoder implements AiTestProbeRouteStore {

    static final FrameEncoder INSTANCE = new FrameEncoder();

    private static final ActivityPage pcKey = ActivityPage.of("pc");
    private static final ActivityPage symbolKey = ActivityPage.of("symbol");
    private static final ActivityPage fileKey = ActivityPage.of("file");
    private static final ActivityPage offsetKey = ActivityPage.of("offset");
    private static final ActivityPage importanceKey = ActivityPage.of("importance");
    private static final ActivityPage libraryKey = ActivityPage.of("library");

    public void writeFrame(
            CrashAnalysisReport.Session.Event.Application.Execution.Thread.Frame val,
            AuthCredentialFactory toWrite)
        throws IOException {

      // pc and offset go through addLong, and importance through addInt. symbol, file and library
      // go through add.
      toWrite.addLong(pcKey, val.getPc());
      toWrite.add(symbolKey, val.getSymbol());
      toWrite.add(fileKey, val.getFile());
      toWrite.addLong(offsetKey, val.getOffset());
      toWrite.addInt(importanceKey, val.getImportance());
      toWrite.add(libraryKey, val.getLibrary());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeFrame(
          (CrashAnalysisReport.Session.Event.Application.Execution.Thread.Frame) val,
          (AuthCredentialFactory) writer);
    }

    private FrameEncoder() {}
  }

  /**
   * Encodes an Execution.Exception with its type, reason, frames, cause chain and flags.
   */
  public static final class ExceptionEncoder implements AiTestProbeRouteStore {

    static final ExceptionEncoder INSTANCE = new ExceptionEncoder();

    private static final ActivityPage typeKey = ActivityPage.of("type");
    private static final ActivityPage reasonKey = ActivityPage.of("reason");
    private static final ActivityPage framesKey = ActivityPage.of("frames");
    private static final ActivityPage causedByKey = ActivityPage.of("causedBy");
    private static final ActivityPage overflowCountKey = ActivityPage.of("overflowCount");
    private static final ActivityPage languageKey = ActivityPage.of("language");
    private static final ActivityPage customKey = ActivityPage.of("custom");
    private static final ActivityPage urgentKey = ActivityPage.of("urgent");
    private static final ActivityPage quitAppKey = ActivityPage.of("quitApp");

    public void writeException(
            CrashAnalysisReport.Session.Event.Application.Execution.Exception val,
            AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(typeKey, val.getType());
      toWrite.add(reasonKey, val.getReason());
      toWrite.add(framesKey, val.getFrames());
      // causedBy is passed to add whole, like frames. Its encoding depends on the getter's return
      // type and the encoders registered for it.
      toWrite.add(causedByKey, val.getCausedBy());
      // overflowCount is the only addInt field. The three flags that follow, custom, urgent and
      // quitApp, each go through addBoolean.
      toWrite.addInt(overflowCountKey, val.getOverflowCount());
      toWrite.add(languageKey, val.getLanguage());
      toWrite.addBoolean(customKey, val.getCustom());
      toWrite.addBoolean(urgentKey, val.getUrgent());
      toWrite.addBoolean(quitAppKey, val.getQuitApp());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeException(
          (CrashAnalysisReport.Session.Event.Application.Execution.Exception) val,
          (AuthCredentialFactory) writer);
    }

    private ExceptionEncoder() {}
  }

  /**
   * Encodes an ApplicationExitInfo, including the per-architecture build id mappings.
   */
  public static final class ExitInfoEncoder implements AiTestProbeRouteStore {

    static final ExitInfoEncoder INSTANCE = new ExitInfoEncoder();

    private static final ActivityPage pidKey = ActivityPage.of("pid");
    private static final ActivityPage processNameKey = ActivityPage.of("processName");
    private static final ActivityPage reasonCodeKey = ActivityPage.of("reasonCode");
    private static final ActivityPage importanceKey = ActivityPage.of("importance");
    private static final ActivityPage pssKey = ActivityPage.of("pss");
    private static final ActivityPage rssKey = ActivityPage.of("rss");
    private static final ActivityPage timestampKey = ActivityPage.of("timestamp");
    private static final ActivityPage traceFileKey = ActivityPage.of("traceFile");
    private static final ActivityPage buildIdMappingForArchKey = ActivityPage.of("buildIdMappingForArch");

    public void writeExitInfo(
            CrashAnalysisReport.ApplicationExitInfo val, AuthCredentialFactory toWrite)
        throws IOException {

      // pid, reasonCode and importance go through addInt, and pss, rss and timestamp through
      // addLong. processName, traceFile and buildIdMappingForArch go through add.
      toWrite.addInt(pidKey, val.getPid());
      toWrite.add(processNameKey, val.getProcessName());
      toWrite.addInt(reasonCodeKey, val.getReasonCode());
      toWrite.addInt(importanceKey, val.getImportance());
      toWrite.addLong(pssKey, val.getPss());
      toWrite.addLong(rssKey, val.getRss());
      toWrite.addLong(timestampKey, val.getTimestamp());
      toWrite.add(traceFileKey, val.getTraceFile());
      // The mapping value is passed whole. configure registers BuildIdMappingEncoder for
      // ApplicationExitInfo.BuildIdMappingForArch.
      toWrite.add(buildIdMappingForArchKey, val.getBuildIdMappingForArch());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeExitInfo((CrashAnalysisReport.ApplicationExitInfo) val, (AuthCredentialFactory) writer);
    }

    private ExitInfoEncoder() {}
  }

  /**
   * Encodes one BuildIdMappingForArch entry as three fields.
   */
  public static final class BuildIdMappingEncoder implements AiTestProbeRouteStore {

    static final BuildIdMappingEncoder INSTANCE = new BuildIdMappingEncoder();

    private static final ActivityPage archKey = ActivityPage.of("arch");
    private static final ActivityPage libraryNameKey = ActivityPage.of("libraryName");
    private static final ActivityPage buildIdKey = ActivityPage.of("buildId");

    /**
     * All three fields go through add, including arch, unlike DeviceEncoder, which writes its arch
     * through addInt.
     */
    public void writeBuildIdMapping(
            CrashAnalysisReport.ApplicationExitInfo.BuildIdMappingForArch val,
            AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(archKey, val.getArch());
      toWrite.add(libraryNameKey, val.getLibraryName());
      toWrite.add(buildIdKey, val.getBuildId());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeBuildIdMapping(
          (CrashAnalysisReport.ApplicationExitInfo.BuildIdMappingForArch) val,
          (AuthCredentialFactory) writer);
    }

    private BuildIdMappingEncoder() {}
  }

  /**
   * Encodes a FilesPayload as its files and an orgId.
   */
  public static final class FilesPayloadEncoder implements AiTestProbeRouteStore {

    static final FilesPayloadEncoder INSTANCE = new FilesPayloadEncoder();

    private static final ActivityPage filesKey = ActivityPage.of("files");
    private static final ActivityPage orgIdKey = ActivityPage.of("orgId");

    public void writeFilesPayload(
            CrashAnalysisReport.FilesPayload val, AuthCredentialFactory toWrite)
        throws IOException {

      // files is passed whole, and configure registers FileEncoder for FilesPayload.File. orgId
      // follows it.
      toWrite.add(filesKey, val.getFiles());
      toWrite.add(orgIdKey, val.getOrgId());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeFilesPayload((CrashAnalysisReport.FilesPayload) val, (AuthCredentialFactory) writer);
    }

    private FilesPayloadEncoder() {}
  }

  /**
   * Encodes one FilesPayload.File as a filename and its contents, both through add.
   */
  public static final class FileEncoder implements AiTestProbeRouteStore {

    static final FileEncoder INSTANCE = new FileEncoder();

    private static final ActivityPage filenameKey = ActivityPage.of("filename");
    private static final ActivityPage contentsKey = ActivityPage.of("contents");

    public void writeFile(CrashAnalysisReport.FilesPayload.File val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(filenameKey, val.getFilename());
      toWrite.add(contentsKey, val.getContents());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeFile((CrashAnalysisReport.FilesPayload.File) val, (AuthCredentialFactory) writer);
    }

    private FileEncoder() {}
  }

  /**
   * Encodes an AnrPayload as a single traceFile field. The key object is separate from the one in
   * ExitInfoEncoder, though both use the same string.
   */
  public static final class AnrPayloadEncoder implements AiTestProbeRouteStore {

    static final AnrPayloadEncoder INSTANCE = new AnrPayloadEncoder();

    private static final ActivityPage traceFileKey = ActivityPage.of("traceFile");

    public void writeAnrPayload(CrashAnalysisReport.AnrPayload val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(traceFileKey, val.getTraceFile());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeAnrPayload((CrashAnalysisReport.AnrPayload) val, (AuthCredentialFactory) writer);
    }

    private AnrPayloadEncoder() {}
  }

  /**
   * Encodes a LagPayload with its timing figures and sampled stacks.
   */
  public static final class LagPayloadEncoder implements AiTestProbeRouteStore {

    static final LagPayloadEncoder INSTANCE = new LagPayloadEncoder();

    private static final ActivityPage costKey = ActivityPage.of("cost");
    private static final ActivityPage threadCostKey = ActivityPage.of("threadCost");
    private static final ActivityPage thresholdKey = ActivityPage.of("threshold");
    private static final ActivityPage intervalKey = ActivityPage.of("interval");
    private static final ActivityPage stacksKey = ActivityPage.of("stacks");

    public void writeLagPayload(
            CrashAnalysisReport.Session.Event.Application.Execution.LagPayload val,
            AuthCredentialFactory toWrite)
        throws IOException {

      // cost, threadCost, threshold and interval are four consecutive addLong calls. stacks alone
      // goes through add.
      toWrite.addLong(costKey, val.getCost());
      toWrite.addLong(threadCostKey, val.getThreadCost());
      toWrite.addLong(thresholdKey, val.getThreshold());
      toWrite.addLong(intervalKey, val.getInterval());
      toWrite.add(stacksKey, val.getStacks());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeLagPayload(
          (CrashAnalysisReport.Session.Event.Application.Execution.LagPayload) val,
          (AuthCredentialFactory) writer);
    }

    private LagPayloadEncoder() {}
  }

  /**
   * Encodes one LagPayload.Stack, which can hold further sub-stacks.
   */
  public static final class StackEncoder implements AiTestProbeRouteStore {

    static final StackEncoder INSTANCE = new StackEncoder();

    private static final ActivityPage countKey = ActivityPage.of("count");
    private static final ActivityPage framesKey = ActivityPage.of("frames");
    private static final ActivityPage subStacksKey = ActivityPage.of("subStacks");

    public void writeStack(
            CrashAnalysisReport.Session.Event.Application.Execution.LagPayload.Stack val,
            AuthCredentialFactory toWrite)
        throws IOException {

      // count goes through addLong. frames and subStacks are passed whole to add, and configure
      // registers StackEncoder for the Stack type.
      toWrite.addLong(countKey, val.getCount());
      toWrite.add(framesKey, val.getFrames());
      toWrite.add(subStacksKey, val.getSubStacks());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeStack(
          (CrashAnalysisReport.Session.Event.Application.Execution.LagPayload.Stack) val,
          (AuthCredentialFactory) writer);
    }

    private StackEncoder() {}
  }

  /**
   * Encodes a CustomAttribute as a key and value pair.
   */
  public static final class CustomAttributeEncoder implements AiTestProbeRouteStore {

    static final CustomAttributeEncoder INSTANCE = new CustomAttributeEncoder();

    /**
     * keyKey holds the field literally named key. valueKey holds the field named value.
     */
    private static final ActivityPage keyKey = ActivityPage.of("key");
    private static final ActivityPage valueKey = ActivityPage.of("value");

    public void writeCustomAttribute(
            CrashAnalysisReport.CustomAttribute val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(keyKey, val.getKey());
      toWrite.add(valueKey, val.getValue());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeCustomAttribute(
          (CrashAnalysisReport.CustomAttribute) val, (AuthCredentialFactory) writer);
    }

    private CustomAttributeEncoder() {}
  }

  /**
   * Encodes Application.ProcessDetails as its name, pid, importance and default-process flag.
   */
  public static final class ProcessDetailsEncoder implements AiTestProbeRouteStore {

    static final ProcessDetailsEncoder INSTANCE = new ProcessDetailsEncoder();

    private static final ActivityPage processNameKey = ActivityPage.of("processName");
    private static final ActivityPage pidKey = ActivityPage.of("pid");
    private static final ActivityPage importanceKey = ActivityPage.of("importance");
    private static final ActivityPage defaultProcessKey = ActivityPage.of("defaultProcess");

    public void writeProcessDetails(
            CrashAnalysisReport.Session.Event.Application.ProcessDetails val,
            AuthCredentialFactory toWrite)
        throws IOException {

      // processName goes through add, pid and importance through addInt, and defaultProcess
      // through addBoolean.
      toWrite.add(processNameKey, val.getProcessName());
      toWrite.addInt(pidKey, val.getPid());
      toWrite.addInt(importanceKey, val.getImportance());
      toWrite.addBoolean(defaultProcessKey, val.isDefaultProcess());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeProcessDetails(
          (CrashAnalysisReport.Session.Event.Application.ProcessDetails) val,
          (AuthCredentialFactory) writer);
    }

    private ProcessDetailsEncoder() {}
  }

  /**
   * Encodes one Application.Controller entry.
   */
  public static final class ControllerEncoder implements AiTestProbeRouteStore {

    static final ControllerEncoder INSTANCE = new ControllerEncoder();

    private static final ActivityPage timestampKey = ActivityPage.of("timestamp");
    private static final ActivityPage nameKey = ActivityPage.of("name");
    private static final ActivityPage eventKey = ActivityPage.of("event");

    public void writeController(
            CrashAnalysisReport.Session.Event.Application.Controller val,
            AuthCredentialFactory toWrite)
        throws IOException {

      // timestamp goes through addLong, while name and event go through add.
      toWrite.addLong(timestampKey, val.getTimestamp());
      toWrite.add(nameKey, val.getName());
      toWrite.add(eventKey, val.getEvent());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeController(
          (CrashAnalysisReport.Session.Event.Application.Controller) val,
          (AuthCredentialFactory) writer);
    }

    private ControllerEncoder() {}
  }

  /**
   * Encodes the per-event device readings of Session.Event.Device.
   */
  public static final class EventDeviceEncoder implements AiTestProbeRouteStore {

    static final EventDeviceEncoder INSTANCE = new EventDeviceEncoder();

    private static final ActivityPage batteryLevelKey = ActivityPage.of("batteryLevel");
    private static final ActivityPage batteryVelocityKey = ActivityPage.of("batteryVelocity");
    private static final ActivityPage proximityOnKey = ActivityPage.of("proximityOn");
    private static final ActivityPage orientationKey = ActivityPage.of("orientation");
    private static final ActivityPage ramUsedKey = ActivityPage.of("ramUsed");
    private static final ActivityPage diskUsedKey = ActivityPage.of("diskUsed");

    public void writeEventDevice(
            CrashAnalysisReport.Session.Event.Device val, AuthCredentialFactory toWrite)
        throws IOException {

      // batteryLevel goes through add, while batteryVelocity uses addInt. The two battery fields
      // are therefore not forced to the same numeric type. orientation follows through addInt, and
      // ramUsed and diskUsed through addLong.
      toWrite.add(batteryLevelKey, val.getBatteryLevel());
      toWrite.addInt(batteryVelocityKey, val.getBatteryVelocity());
      toWrite.addBoolean(proximityOnKey, val.isProximityOn());
      toWrite.addInt(orientationKey, val.getOrientation());
      toWrite.addLong(ramUsedKey, val.getRamUsed());
      toWrite.addLong(diskUsedKey, val.getDiskUsed());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeEventDevice(
          (CrashAnalysisReport.Session.Event.Device) val, (AuthCredentialFactory) writer);
    }

    private EventDeviceEncoder() {}
  }

  /**
   * Encodes Session.Event.Memory: dalvik, native and other memory figures, totals, a memory stat
   * and a JSON blob.
   */
  public static final class MemoryEncoder implements AiTestProbeRouteStore {

    static final MemoryEncoder INSTANCE = new MemoryEncoder();

    private static final ActivityPage dalvikPrivateDirtyKey = ActivityPage.of("dalvikPrivateDirty");
    private static final ActivityPage dalvikPssKey = ActivityPage.of("dalvikPss");
    private static final ActivityPage dalvikSharedDirtyKey = ActivityPage.of("dalvikSharedDirty");
    private static final ActivityPage nativePrivateDirtyKey = ActivityPage.of("nativePrivateDirty");
    private static final ActivityPage nativePssKey = ActivityPage.of("nativePss");
    private static final ActivityPage nativeSharedDirtyKey = ActivityPage.of("nativeSharedDirty");
    private static final ActivityPage otherPrivateDirtyKey = ActivityPage.of("otherPrivateDirty");
    private static final ActivityPage otherPssKey = ActivityPage.of("otherPss");
    private static final ActivityPage otherSharedDirtyKey = ActivityPage.of("otherSharedDirty");
    private static final ActivityPage memoryStatKey = ActivityPage.of("memoryStat");
    private static final ActivityPage totalSwappablePssKey = ActivityPage.of("totalSwappablePss");
    private static final ActivityPage totalSharedDirtyKey = ActivityPage.of("totalSharedDirty");
    private static final ActivityPage totalSharedCleanKey = ActivityPage.of("totalSharedClean");
    private static final ActivityPage totalPssKey = ActivityPage.of("totalPss");
    private static final ActivityPage totalPrivateDirtyKey = ActivityPage.of("totalPrivateDirty");
    private static final ActivityPage totalPrivateCleanKey = ActivityPage.of("totalPrivateClean");
    private static final ActivityPage memInfoJsonKey = ActivityPage.of("memInfoJson");

    /**
     * Every field except memoryStat and memInfoJson goes through addInt. Those two go through add.
     */
    public void writeMemory(
            CrashAnalysisReport.Session.Event.Memory val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.addInt(dalvikPrivateDirtyKey, val.getDalvikPrivateDirty());
      toWrite.addInt(dalvikPssKey, val.getDalvikPss());
      toWrite.addInt(dalvikSharedDirtyKey, val.getDalvikSharedDirty());
      toWrite.addInt(nativePrivateDirtyKey, val.getNativePrivateDirty());
      toWrite.addInt(nativePssKey, val.getNativePss());
      toWrite.addInt(nativeSharedDirtyKey, val.getNativeSharedDirty());
      toWrite.addInt(otherPrivateDirtyKey, val.getOtherPrivateDirty());
      toWrite.addInt(otherPssKey, val.getOtherPss());
      toWrite.addInt(otherSharedDirtyKey, val.getOtherSharedDirty());
      // memoryStat sits between the per-area figures and the totals, so toWrite sees it in the
      // middle of the int fields.
      toWrite.add(memoryStatKey, val.getMemoryStat());
      toWrite.addInt(totalSwappablePssKey, val.getTotalSwappablePss());
      toWrite.addInt(totalSharedDirtyKey, val.getTotalSharedDirty());
      toWrite.addInt(totalSharedCleanKey, val.getTotalSharedClean());
      toWrite.addInt(totalPssKey, val.getTotalPss());
      toWrite.addInt(totalPrivateDirtyKey, val.getTotalPrivateDirty());
      toWrite.addInt(totalPrivateCleanKey, val.getTotalPrivateClean());
      toWrite.add(memInfoJsonKey, val.getMemInfoJson());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeMemory((CrashAnalysisReport.Session.Event.Memory) val, (AuthCredentialFactory) writer);
    }

    private MemoryEncoder() {}
  }

  /**
   * Encodes a Session.Event.FileDescriptor as a name and a target, both through add.
   */
  public static final class FileDescriptorEncoder implements AiTestProbeRouteStore {

    static final FileDescriptorEncoder INSTANCE = new FileDescriptorEncoder();

    private static final ActivityPage nameKey = ActivityPage.of("name");
    private static final ActivityPage targetKey = ActivityPage.of("target");

    public void writeFileDescriptor(
            CrashAnalysisReport.Session.Event.FileDescriptor val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(nameKey, val.getName());
      toWrite.add(targetKey, val.getTarget());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeFileDescriptor(
          (CrashAnalysisReport.Session.Event.FileDescriptor) val, (AuthCredentialFactory) writer);
    }

    private FileDescriptorEncoder() {}
  }

  /**
   * Encodes RolloutsState as one list of assignments.
   */
  public static final class RolloutsStateEncoder implements AiTestProbeRouteStore {

    static final RolloutsStateEncoder INSTANCE = new RolloutsStateEncoder();

    /**
     * The emitted field name is assignments, although the value comes from getRolloutAssignments.
     * Renaming the getter leaves the output unchanged, and renaming this key changes it.
     */
    private static final ActivityPage assignmentsKey = ActivityPage.of("assignments");

    public void writeRolloutsState(
            CrashAnalysisReport.Session.Event.RolloutsState val, AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(assignmentsKey, val.getRolloutAssignments());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeRolloutsState(
          (CrashAnalysisReport.Session.Event.RolloutsState) val, (AuthCredentialFactory) writer);
    }

    private RolloutsStateEncoder() {}
  }

  /**
   * Encodes one RolloutAssignment: its variant, parameter key and value, and template version.
   */
  public static final class RolloutAssignmentEncoder implements AiTestProbeRouteStore {

    static final RolloutAssignmentEncoder INSTANCE = new RolloutAssignmentEncoder();

    private static final ActivityPage rolloutVariantKey = ActivityPage.of("rolloutVariant");
    private static final ActivityPage parameterKeyKey = ActivityPage.of("parameterKey");
    private static final ActivityPage parameterValueKey = ActivityPage.of("parameterValue");
    private static final ActivityPage templateVersionKey = ActivityPage.of("templateVersion");

    public void writeRolloutAssignment(
            CrashAnalysisReport.Session.Event.RolloutAssignment val, AuthCredentialFactory toWrite)
        throws IOException {

      // rolloutVariant is passed whole, and configure registers RolloutVariantEncoder for its
      // type. templateVersion is the only addLong call.
      toWrite.add(rolloutVariantKey, val.getRolloutVariant());
      toWrite.add(parameterKeyKey, val.getParameterKey());
      toWrite.add(parameterValueKey, val.getParameterValue());
      toWrite.addLong(templateVersionKey, val.getTemplateVersion());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeRolloutAssignment(
          (CrashAnalysisReport.Session.Event.RolloutAssignment) val, (AuthCredentialFactory) writer);
    }

    private RolloutAssignmentEncoder() {}
  }

  /**
   * Encodes a RolloutVariant as its rolloutId and variantId, both through add.
   */
  public static final class RolloutVariantEncoder implements AiTestProbeRouteStore {

    static final RolloutVariantEncoder INSTANCE = new RolloutVariantEncoder();

    private static final ActivityPage rolloutIdKey = ActivityPage.of("rolloutId");
    private static final ActivityPage variantIdKey = ActivityPage.of("variantId");

    public void writeRolloutVariant(
            CrashAnalysisReport.Session.Event.RolloutAssignment.RolloutVariant val,
            AuthCredentialFactory toWrite)
        throws IOException {

      toWrite.add(rolloutIdKey, val.getRolloutId());
      toWrite.add(variantIdKey, val.getVariantId());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      writeRolloutVariant(
          (CrashAnalysisReport.Session.Event.RolloutAssignment.RolloutVariant) val,
          (AuthCredentialFactory) writer);
    }

    private RolloutVariantEncoder() {}
  }

  /**
   * Encodes the top-level CrashAnalysisReport. configure registers it for both CrashAnalysisReport
   * and CrashAnalysisReportImpl, so the whole tree is reached starting from this encoder.
   */
  public static final class ReportEncoder implements AiTestProbeRouteStore {

    static final ReportEncoder INSTANCE = new ReportEncoder();

    /**
     * Key declaration order matches the write order in writeReport below.
     */
    private static final ActivityPage protocolVersionKey = ActivityPage.of("protocolVersion");
    private static final ActivityPage platformKey = ActivityPage.of("platform");
    private static final ActivityPage eventIdKey = ActivityPage.of("eventId");
    private static final ActivityPage utdidKey = ActivityPage.of("utdid");
    private static final ActivityPage sessionIdKey = ActivityPage.of("sessionId");
    private static final ActivityPage uuidKey = ActivityPage.of("uuid");
    private static final ActivityPage sdkKey = ActivityPage.of("sdk");
    private static final ActivityPage appKey = ActivityPage.of("app");
    private static final ActivityPage deviceKey = ActivityPage.of("device");
    private static final ActivityPage userKey = ActivityPage.of("user");
    private static final ActivityPage networkKey = ActivityPage.of("network");
    private static final ActivityPage eventTimeKey = ActivityPage.of("eventTime");
    private static final ActivityPage clientTimeKey = ActivityPage.of("clientTime");
    private static final ActivityPage launchTimeKey = ActivityPage.of("launchTime");
    private static final ActivityPage payloadKey = ActivityPage.of("payload");
    private static final ActivityPage sampleRateKey = ActivityPage.of("sampleRate");

    /**
     * Fifteen fields go through add: identifiers and times as values, and sdk, app, device, user,
     * network and payload as whole objects. Encoders for those nested types are registered in
     * configure.
     */
    public void writeReport(CrashAnalysisReport val, AuthCredentialFactory toWrite)
            throws IOException {

      toWrite.add(protocolVersionKey, val.getProtocolVersion());
      toWrite.add(platformKey, val.getPlatform());
      toWrite.add(eventIdKey, val.getEventId());
      toWrite.add(utdidKey, val.getUtdid());
      toWrite.add(sessionIdKey, val.getSessionId());
      toWrite.add(uuidKey, val.getUuid());
      toWrite.add(sdkKey, val.getSdk());
      toWrite.add(appKey, val.getApp());
      toWrite.add(deviceKey, val.getDevice());
      toWrite.add(userKey, val.getUser());
      toWrite.add(networkKey, val.getNetwork());
      toWrite.add(eventTimeKey, val.getEventTime());
      toWrite.add(clientTimeKey, val.getClientTime());
      toWrite.add(launchTimeKey, val.getLaunchTime());
      toWrite.add(payloadKey, val.getPayload());
      // sampleRate is the only field in this class written through addDecimal. It comes last,
      // after payload.
      toWrite.addDecimal(sampleRateKey, val.getSampleRate());
    }

    @Override
    public void encode(Object val, Object writer) throws IOException {
      // The same casting rules as the other encoders apply: a non-report val throws
      // ClassCastException, and a null val fails at getProtocolVersion.
      writeReport((CrashAnalysisReport) val, (AuthCredentialFactory) writer);
    }

    private ReportEncoder() {}
  }
}
