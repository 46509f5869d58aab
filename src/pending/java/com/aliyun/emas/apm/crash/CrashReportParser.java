/*
 * Turns crash report JSON text into CrashAnalysisReport model objects with Android's streaming
 * JsonReader, and turns models back into JSON through one codec built once in the static
 * initializer. Every parse method except parseList reads exactly one JSON object. It opens the
 * object, sends each known key to a builder setter, skips every other key, closes the object and
 * returns the built model. Object-valued keys recurse into a nested parser, and array-valued keys
 * go through parseList with a ListItemParser. The fromJson methods create and close a reader for
 * one string, while the public read methods parse one object from a reader the caller has already
 * positioned. The only static state is the codec; parsing keeps nothing between calls.
 */
package com.aliyun.emas.apm.crash;

import android.util.Base64;
import android.util.JsonReader;

import com.aliyun.emas.apm.crash.internal.model.CrashAnalysisReport;
import com.aliyun.emas.apm.crash.internal.model.CrashReportEncoderConfig;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsonencoder.AiTestProbeRouteStore;
import jsonencoder.AuthCredentialFactory;

import encoder.ChatState;

/**
 * Instances hold no fields of their own. The toJson and fromJson methods touch only the static
 * codec or static parsers, so any number of instances behave identically.
 */
public class CrashReportParser {
   /**
    * Created once when the class loads and shared by every instance and thread. Each toJson
    * overload casts it to AiTestProbeRouteStore, so assigning any other ChatState type here would
    * make those calls throw ClassCastException.
    */
   private static final ChatState codec;

   static {
      // Shared encoder built from the report model configuration
      AuthCredentialFactory encoderBuilder = new AuthCredentialFactory();
      CrashReportEncoderConfig.CONFIG.configure(encoderBuilder);
      encoderBuilder.ignoreNullValues = true;
      codec = new AiTestProbeRouteStore(encoderBuilder);
   }

   /**
    * Keeps only "content". For {"content":"boom","level":2}, the builder receives "boom" and the
    * level value is skipped. An object with no content key still builds, with setContent never
    * called.
    */
   private static CrashAnalysisReport.Session.Log parseLog(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Log.Builder builder = CrashAnalysisReport.Session.Log.builder();
      // beginObject throws IllegalStateException when the next token is not an object, for example
      // null or a string. The public fromJson methods convert that exception into IOException.
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         if (jsonReader.nextName().equals("content")) {
            builder.setContent(jsonReader.nextString());
         } else {
            // skipValue consumes the whole value, including nested objects and arrays, so the next
            // loop pass lands on a name. Without it, nextName would meet the unread value and
            // throw.
            jsonReader.skipValue();
         }
      }

      // Consuming the closing brace leaves the reader just past this object. A parent parser's
      // hasNext loop or parseList depends on that position to continue with the next key or
      // element.
      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Called for the report's top-level "user" and for the application's "user", so both places
    * accept the same two keys. If a key appears twice, setId or setNick is called again with the
    * later value.
    */
   private static CrashAnalysisReport.User parseUser(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.User.Builder builder = CrashAnalysisReport.User.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "id":
            builder.setId(jsonReader.nextString());
            break;
         case "nick":
            builder.setNick(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Public entry point that delegates unchanged to the private parser. The caller's reader must
    * be positioned at the object's opening brace, and it is left just after the closing brace.
    */
   public static CrashAnalysisReport.CustomAttribute readCustomAttribute(JsonReader jsonReader) throws IOException {
      return parseCustomAttribute(jsonReader);
   }

   /**
    * Same delegation pattern as readCustomAttribute: it reads one object for the architecture
    * mapping from a caller-positioned reader.
    */
   public static CrashAnalysisReport.ApplicationExitInfo.BuildIdMappingForArch readBuildIdMapping(JsonReader jsonReader) throws IOException {
      return parseBuildIdMapping(jsonReader);
   }

   /**
    * Delegates to parseProcessDetails, the same parser that fromJsonProcessDetails and the
    * application's "currentProcessDetails" key use.
    */
   public static CrashAnalysisReport.Session.Event.Application.ProcessDetails readProcessDetails(JsonReader jsonReader) throws IOException {
      return parseProcessDetails(jsonReader);
   }

   /**
    * Exposes parseEvent for a single event object read from an already-open reader. Unlike
    * fromJsonEvent, it neither creates nor closes the reader and does not wrap
    * IllegalStateException.
    */
   public static CrashAnalysisReport.Session.Event readEvent(JsonReader jsonReader) throws IOException {
      return parseEvent(jsonReader);
   }

   public static CrashAnalysisReport.Session.Event.RolloutAssignment readRolloutAssignment(JsonReader jsonReader) throws IOException {
      return parseRolloutAssignment(jsonReader);
   }

   public static CrashAnalysisReport.Session.Event.FileDescriptor readFileDescriptor(JsonReader jsonReader) throws IOException {
      return parseFileDescriptor(jsonReader);
   }

   public static CrashAnalysisReport.Session.Event.Application.Execution.Thread.Frame readFrame(JsonReader jsonReader) throws IOException {
      return parseFrame(jsonReader);
   }

   /**
    * "timestamp" is read with nextLong. A fractional number such as 1.5 throws
    * NumberFormatException instead of being truncated, and a quoted numeric string such as "17" is
    * still accepted.
    */
   private static CrashAnalysisReport.Session.Event.Application.Controller parseController(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Application.Controller.Builder builder = CrashAnalysisReport.Session.Event.Application.Controller.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "event":
            builder.setEvent(jsonReader.nextString());
            break;
         case "name":
            builder.setName(jsonReader.nextString());
            break;
         case "timestamp":
            builder.setTimestamp(jsonReader.nextLong());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Both fields use nextString, which also accepts JSON numbers, so {"key":"k","value":42} stores
    * the string "42". Booleans or objects as values throw IllegalStateException.
    */
   private static CrashAnalysisReport.CustomAttribute parseCustomAttribute(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.CustomAttribute.Builder builder = CrashAnalysisReport.CustomAttribute.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "key":
            builder.setKey(jsonReader.nextString());
            break;
         case "value":
            builder.setValue(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Parses the report-level device, as opposed to the per-event device in parseEventDevice. arch,
    * cores and state must fit in an int, and diskSpace and ram in a long. jailbroken and simulator
    * need real JSON booleans, so the string "true" throws IllegalStateException.
    */
   private static CrashAnalysisReport.Device parseDevice(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Device.Builder builder = CrashAnalysisReport.Device.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "arch":
            builder.setArch(jsonReader.nextInt());
            break;
         case "brand":
            builder.setBrand(jsonReader.nextString());
            break;
         case "cores":
            builder.setCores(jsonReader.nextInt());
            break;
         case "diskSpace":
            builder.setDiskSpace(jsonReader.nextLong());
            break;
         case "jailbroken":
            builder.setJailbroken(jsonReader.nextBoolean());
            break;
         case "language":
            builder.setLanguage(jsonReader.nextString());
            break;
         case "manufacturer":
            builder.setManufacturer(jsonReader.nextString());
            break;
         case "model":
            builder.setModel(jsonReader.nextString());
            break;
         case "modelClass":
            builder.setModelClass(jsonReader.nextString());
            break;
         case "os":
            builder.setOs(jsonReader.nextString());
            break;
         case "ram":
            builder.setRam(jsonReader.nextLong());
            break;
         case "resolution":
            builder.setResolution(jsonReader.nextString());
            break;
         case "simulator":
            builder.setSimulator(jsonReader.nextBoolean());
            break;
         case "state":
            builder.setState(jsonReader.nextInt());
            break;
         case "version":
            builder.setVersion(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Parses one session event. Nested objects go to their own parsers, and "fileDescriptor" is an
    * array handled through parseList. "logcat" and "maps" arrive as Base64 text and are stored as
    * decoded bytes.
    */
   private static CrashAnalysisReport.Session.Event parseEvent(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Builder builder = CrashAnalysisReport.Session.Event.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "app":
            builder.setApp(parseApplication(jsonReader));
            break;
         case "device":
            builder.setDevice(parseEventDevice(jsonReader));
            break;
         case "fileDescriptor":
            builder.setFileDescriptor(parseList(jsonReader, new ExceptionModelJsonAdapter()));
            break;
         case "logcat":
            // Flag value 2 is Base64.NO_WRAP. Text that is not valid Base64 makes decode throw
            // IllegalArgumentException, which passes through every catch in this class unchanged.
            builder.setLogcat(Base64.decode(jsonReader.nextString(), 2));
            break;
         case "maps":
            builder.setMaps(Base64.decode(jsonReader.nextString(), 2));
            break;
         case "memory":
            builder.setMemory(parseMemory(jsonReader));
            break;
         case "rollouts":
            builder.setRollouts(parseRolloutsState(jsonReader));
            break;
         case "status":
            builder.setStatus(jsonReader.nextString());
            break;
         case "timestamp":
            builder.setTimestamp(jsonReader.nextLong());
            break;
         case "type":
            builder.setType(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * The application object mixes single nested objects with arrays. "currentProcessDetails" is
    * one object, while "appProcessDetails", "controllers", "customAttributes" and "internalKeys"
    * are arrays. Each array key gets a fresh ListItemParser instance per occurrence.
    */
   private static CrashAnalysisReport.Session.Event.Application parseApplication(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Application.Builder builder = CrashAnalysisReport.Session.Event.Application.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "appProcessDetails":
            // An array value is expected here; beginArray inside parseList throws
            // IllegalStateException on an object or null. The result is an unmodifiable list.
            builder.setAppProcessDetails(parseList(jsonReader, new MetadataJsonAdapter()));
            break;
         case "background":
            builder.setBackground(jsonReader.nextBoolean());
            break;
         case "controllers":
            builder.setControllers(parseList(jsonReader, new ControllerJsonAdapter()));
            break;
         case "currentProcessDetails":
            builder.setCurrentProcessDetails(parseProcessDetails(jsonReader));
            break;
         case "customAttributes":
            builder.setCustomAttributes(parseList(jsonReader, new ResultHolder()));
            break;
         case "execution":
            builder.setExecution(parseExecution(jsonReader));
            break;
         case "internalKeys":
            builder.setInternalKeys(parseList(jsonReader, new ResultHolder()));
            break;
         case "network":
            builder.setNetwork(parseNetwork(jsonReader));
            break;
         case "uiOrientation":
            // Read with nextInt, so a value outside the int range, or a fractional one such as
            // 1.5, throws NumberFormatException.
            builder.setUiOrientation(jsonReader.nextInt());
            break;
         case "user":
            builder.setUser(parseUser(jsonReader));
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   public static CrashAnalysisReport.FilesPayload.File readFile(JsonReader jsonReader) throws IOException {
      return parseFile(jsonReader);
   }

   /**
    * Per-event device readings. batteryLevel is the only double; batteryVelocity and orientation
    * are ints, and diskUsed and ramUsed are longs. An integer literal such as 80 is accepted by
    * nextDouble and stored as 80.0.
    */
   private static CrashAnalysisReport.Session.Event.Device parseEventDevice(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Device.Builder builder = CrashAnalysisReport.Session.Event.Device.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "batteryLevel":
            builder.setBatteryLevel(jsonReader.nextDouble());
            break;
         case "batteryVelocity":
            builder.setBatteryVelocity(jsonReader.nextInt());
            break;
         case "diskUsed":
            builder.setDiskUsed(jsonReader.nextLong());
            break;
         case "orientation":
            builder.setOrientation(jsonReader.nextInt());
            break;
         case "proximityOn":
            builder.setProximityOn(jsonReader.nextBoolean());
            break;
         case "ramUsed":
            builder.setRamUsed(jsonReader.nextLong());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Dispatches the execution's nested parts to five different readers: ANR payload, exit info,
    * exception, files payload (under the JSON key "ndkPayload"), and a thread array through
    * parseList.
    */
   private static CrashAnalysisReport.Session.Event.Application.Execution parseExecution(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Application.Execution.Builder builder = CrashAnalysisReport.Session.Event.Application.Execution.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "anrPayload":
            builder.setAnrPayload(parseAnrPayload(jsonReader));
            break;
         case "appExitInfo":
            builder.setAppExitInfo(parseAppExitInfo(jsonReader));
            break;
         case "exception":
            builder.setException(parseException(jsonReader));
            break;
         case "ndkPayload":
            builder.setNdkPayload(parseFilesPayload(jsonReader));
            break;
         case "threads":
            builder.setThreads(parseList(jsonReader, new ThreadJsonAdapter()));
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Recurses through "causedBy". Each level of a cause chain adds one Java call frame, so stack
    * use grows with the chain's depth. Duplicate keys call the same setter again with the later
    * value.
    */
   private static CrashAnalysisReport.Session.Event.Application.Execution.Exception parseException(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Application.Execution.Exception.Builder builder = CrashAnalysisReport.Session.Event.Application.Execution.Exception.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "causedBy":
            builder.setCausedBy(parseException(jsonReader));
            break;
         case "custom":
            builder.setCustom(jsonReader.nextBoolean());
            break;
         case "frames":
            List frames = parseList(jsonReader, new BinaryImageJsonAdapter());
            // An empty array is turned into null before it reaches the builder. "frames":[]
            // therefore calls setFrames(null), while "frames":[{...}] passes a one-element
            // unmodifiable list.
            if (frames.isEmpty()) {
               frames = null;
            }

            builder.setFrames(frames);
            break;
         case "language":
            builder.setLanguage(jsonReader.nextString());
            break;
         case "overflowCount":
            builder.setOverflowCount(jsonReader.nextInt());
            break;
         case "quitApp":
            builder.setQuitApp(jsonReader.nextBoolean());
            break;
         case "reason":
            builder.setReason(jsonReader.nextString());
            break;
         case "type":
            builder.setType(jsonReader.nextString());
            break;
         case "urgent":
            builder.setUrgent(jsonReader.nextBoolean());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   public static CrashAnalysisReport.Session.Event.Application.Controller readController(JsonReader jsonReader) throws IOException {
      return parseController(jsonReader);
   }

   /**
    * pc and offset are read as longs. A JSON number above Long.MAX_VALUE, or one with a fractional
    * part, throws NumberFormatException. importance must fit in an int.
    */
   private static CrashAnalysisReport.Session.Event.Application.Execution.Thread.Frame parseFrame(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Application.Execution.Thread.Frame.Builder builder = CrashAnalysisReport.Session.Event.Application.Execution.Thread.Frame.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "file":
            builder.setFile(jsonReader.nextString());
            break;
         case "importance":
            builder.setImportance(jsonReader.nextInt());
            break;
         case "library":
            builder.setLibrary(jsonReader.nextString());
            break;
         case "offset":
            builder.setOffset(jsonReader.nextLong());
            break;
         case "pc":
            builder.setPc(jsonReader.nextLong());
            break;
         case "symbol":
            builder.setSymbol(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Every memory figure is read as an int except memInfoJson and memoryStat, which are taken as
    * plain strings and not parsed further. If memInfoJson arrives as a nested JSON object rather
    * than a string, nextString throws IllegalStateException.
    */
   private static CrashAnalysisReport.Session.Event.Memory parseMemory(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Memory.Builder builder = CrashAnalysisReport.Session.Event.Memory.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "dalvikPrivateDirty":
            builder.setDalvikPrivateDirty(jsonReader.nextInt());
            break;
         case "dalvikPss":
            builder.setDalvikPss(jsonReader.nextInt());
            break;
         case "dalvikSharedDirty":
            builder.setDalvikSharedDirty(jsonReader.nextInt());
            break;
         case "memInfoJson":
            builder.setMemInfoJson(jsonReader.nextString());
            break;
         case "memoryStat":
            builder.setMemoryStat(jsonReader.nextString());
            break;
         case "nativePrivateDirty":
            builder.setNativePrivateDirty(jsonReader.nextInt());
            break;
         case "nativePss":
            builder.setNativePss(jsonReader.nextInt());
            break;
         case "nativeSharedDirty":
            builder.setNativeSharedDirty(jsonReader.nextInt());
            break;
         case "otherPrivateDirty":
            builder.setOtherPrivateDirty(jsonReader.nextInt());
            break;
         case "otherPss":
            builder.setOtherPss(jsonReader.nextInt());
            break;
         case "otherSharedDirty":
            builder.setOtherSharedDirty(jsonReader.nextInt());
            break;
         case "totalPrivateClean":
            builder.setTotalPrivateClean(jsonReader.nextInt());
            break;
         case "totalPrivateDirty":
            builder.setTotalPrivateDirty(jsonReader.nextInt());
            break;
         case "totalPss":
            builder.setTotalPss(jsonReader.nextInt());
            break;
         case "totalSharedClean":
            builder.setTotalSharedClean(jsonReader.nextInt());
            break;
         case "totalSharedDirty":
            builder.setTotalSharedDirty(jsonReader.nextInt());
            break;
         case "totalSwappablePss":
            builder.setTotalSwappablePss(jsonReader.nextInt());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * rolloutVariant is a nested object parsed by parseRolloutVariant, and templateVersion is a
    * long. The other two keys are strings, and numbers are accepted as their text.
    */
   private static CrashAnalysisReport.Session.Event.RolloutAssignment parseRolloutAssignment(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.RolloutAssignment.Builder builder = CrashAnalysisReport.Session.Event.RolloutAssignment.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "parameterKey":
            builder.setParameterKey(jsonReader.nextString());
            break;
         case "parameterValue":
            builder.setParameterValue(jsonReader.nextString());
            break;
         case "rolloutVariant":
            builder.setRolloutVariant(parseRolloutVariant(jsonReader));
            break;
         case "templateVersion":
            builder.setTemplateVersion(jsonReader.nextLong());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * The JSON key "assignments" feeds setRolloutAssignments. Other keys, including a misspelt one,
    * are skipped silently, and the state then builds without any assignments set.
    */
   private static CrashAnalysisReport.Session.Event.RolloutsState parseRolloutsState(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.RolloutsState.Builder builder = CrashAnalysisReport.Session.Event.RolloutsState.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         if (jsonReader.nextName().equals("assignments")) {
            builder.setRolloutAssignments(parseList(jsonReader, new MessageContent()));
         } else {
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Applies the same empty-to-null rule for "frames" as parseException. "importance" and "name"
    * are read directly.
    */
   private static CrashAnalysisReport.Session.Event.Application.Execution.Thread parseThread(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Application.Execution.Thread.Builder builder = CrashAnalysisReport.Session.Event.Application.Execution.Thread.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "frames":
            List frames = parseList(jsonReader, new BinaryImageJsonAdapter());
            if (frames.isEmpty()) {
               frames = null;
            }

            builder.setFrames(frames);
            break;
         case "importance":
            builder.setImportance(jsonReader.nextInt());
            break;
         case "name":
            builder.setName(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * The file body arrives as Base64 text under "contents" and is stored as decoded bytes, using
    * the same flag and failure behaviour as the event's logcat and maps.
    */
   private static CrashAnalysisReport.FilesPayload.File parseFile(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.FilesPayload.File.Builder builder = CrashAnalysisReport.FilesPayload.File.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "contents":
            builder.setContents(Base64.decode(jsonReader.nextString(), 2));
            break;
         case "filename":
            builder.setFilename(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Uses an if/else chain rather than a switch, but it works the same way: two string keys are
    * read and anything else is skipped.
    */
   private static CrashAnalysisReport.Session.Event.FileDescriptor parseFileDescriptor(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.FileDescriptor.Builder builder = CrashAnalysisReport.Session.Event.FileDescriptor.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         if (name.equals("name")) {
            builder.setName(jsonReader.nextString());
         } else if (name.equals("target")) {
            builder.setTarget(jsonReader.nextString());
         } else {
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Read for the execution's "ndkPayload" key. "files" is an array parsed through parseList, and
    * "orgId" is a string.
    */
   private static CrashAnalysisReport.FilesPayload parseFilesPayload(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.FilesPayload.Builder builder = CrashAnalysisReport.FilesPayload.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "files":
            builder.setFiles(parseList(jsonReader, new MessageExtra()));
            break;
         case "orgId":
            builder.setOrgId(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Shared by the report's top-level "network" and the application's "network", so both produce
    * the same Network model from "access" and "carrier".
    */
   private static CrashAnalysisReport.Network parseNetwork(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Network.Builder builder = CrashAnalysisReport.Network.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "access":
            builder.setAccess(jsonReader.nextString());
            break;
         case "carrier":
            builder.setCarrier(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * One parser serves three callers: the application's "currentProcessDetails" key,
    * readProcessDetails, and fromJsonProcessDetails. pid and importance must fit in an int.
    */
   private static CrashAnalysisReport.Session.Event.Application.ProcessDetails parseProcessDetails(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.Application.ProcessDetails.Builder builder = CrashAnalysisReport.Session.Event.Application.ProcessDetails.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "defaultProcess":
            builder.setDefaultProcess(jsonReader.nextBoolean());
            break;
         case "importance":
            builder.setImportance(jsonReader.nextInt());
            break;
         case "pid":
            builder.setPid(jsonReader.nextInt());
            break;
         case "processName":
            builder.setProcessName(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Root parser for a whole report. For {"eventId":"e1","sampleRate":0.5,"extra":{"a":[1]}}, it
    * sets eventId to "e1" and sampleRate to 0.5, and skips the extra object in full. "payload"
    * recurses into parseSession, and "device" uses parseDevice, not parseEventDevice.
    */
   private static CrashAnalysisReport parseCrashAnalysisReport(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Builder builder = CrashAnalysisReport.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "app":
            builder.setApp(parseApp(jsonReader));
            break;
         case "clientTime":
            builder.setClientTime(jsonReader.nextLong());
            break;
         case "device":
            builder.setDevice(parseDevice(jsonReader));
            break;
         case "eventId":
            builder.setEventId(jsonReader.nextString());
            break;
         case "eventTime":
            builder.setEventTime(jsonReader.nextLong());
            break;
         case "launchTime":
            builder.setLaunchTime(jsonReader.nextLong());
            break;
         case "network":
            builder.setNetwork(parseNetwork(jsonReader));
            break;
         case "payload":
            builder.setPayload(parseSession(jsonReader));
            break;
         case "platform":
            builder.setPlatform(jsonReader.nextString());
            break;
         case "protocolVersion":
            builder.setProtocolVersion(jsonReader.nextString());
            break;
         case "sampleRate":
            builder.setSampleRate(jsonReader.nextDouble());
            break;
         case "sdk":
            builder.setSdk(parseSdk(jsonReader));
            break;
         case "sessionId":
            builder.setSessionId(jsonReader.nextString());
            break;
         case "user":
            builder.setUser(parseUser(jsonReader));
            break;
         case "utdid":
            builder.setUtdid(jsonReader.nextString());
            break;
         case "uuid":
            builder.setUuid(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Reads the two identifiers of a rollout variant. Keys are compared with String.equals, so
    * "RolloutId" is treated as unknown and skipped.
    */
   private static CrashAnalysisReport.Session.Event.RolloutAssignment.RolloutVariant parseRolloutVariant(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Event.RolloutAssignment.RolloutVariant.Builder builder = CrashAnalysisReport.Session.Event.RolloutAssignment.RolloutVariant.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         if (name.equals("rolloutId")) {
            builder.setRolloutId(jsonReader.nextString());
         } else if (name.equals("variantId")) {
            builder.setVariantId(jsonReader.nextString());
         } else {
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Reads the SDK's "name" and "version" as strings. Any other key, including a nested object, is
    * skipped whole.
    */
   private static CrashAnalysisReport.Sdk parseSdk(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Sdk.Builder builder = CrashAnalysisReport.Sdk.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         if (name.equals("name")) {
            builder.setName(jsonReader.nextString());
         } else if (name.equals("version")) {
            builder.setVersion(jsonReader.nextString());
         } else {
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Reads the session payload. "events" is an array parsed through parseList, and "log" is a
    * single object. The "identifier" text is Base64-decoded, and the bytes go to
    * setIdentifierFromUtf8Bytes.
    */
   private static CrashAnalysisReport.Session parseSession(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.Session.Builder builder = CrashAnalysisReport.Session.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "crashed":
            builder.setCrashed(jsonReader.nextBoolean());
            break;
         case "endedAt":
            builder.setEndedAt(jsonReader.nextLong());
            break;
         case "events":
            builder.setEvents(parseList(jsonReader, new StackFrameJsonAdapter()));
            break;
         case "identifier":
            builder.setIdentifierFromUtf8Bytes(Base64.decode(jsonReader.nextString(), 2));
            break;
         case "log":
            builder.setLog(parseLog(jsonReader));
            break;
         case "startedAt":
            builder.setStartedAt(jsonReader.nextLong());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Public delegate to parseThread for a reader positioned at a thread object. The
    * empty-frames-to-null rule applies here too.
    */
   public static CrashAnalysisReport.Session.Event.Application.Execution.Thread readThread(JsonReader jsonReader) throws IOException {
      return parseThread(jsonReader);
   }

   /**
    * Encodes through the shared static codec. All five toJson overloads use this same codec
    * instance, so they share its configuration.
    */
   public String toJson(CrashAnalysisReport report) {
      return ((AiTestProbeRouteStore)codec).encode(report);
   }

   /**
    * The whole string must be one JSON array, and each element goes to a MetadataJsonAdapter.
    * Unlike the other fromJson methods, no catch converts IllegalStateException, so input that is
    * not an array surfaces as that unchecked exception.
    */
   public List fromJsonReportList(String json) throws IOException {
      // A null argument makes the StringReader constructor throw NullPointerException before any
      // parsing starts.
      JsonReader jsonReader = new JsonReader(new StringReader(json));

      Object result;
      try {
         // Only the first top-level value is read. Nothing after the closing bracket is examined,
         // so trailing text does not cause an error.
         result = parseList(jsonReader, new MetadataJsonAdapter());
      } finally {
         // Runs whether parsing succeeded or threw, so the reader and its StringReader are closed
         // on every path out of the try block.
         if (jsonReader != null) {
            jsonReader.close();
         }

      }

      return (List)result;
   }

   /**
    * Parses one process-details object from a string. A wrong token type (IllegalStateException)
    * is rethrown as IOException, while MalformedJsonException is already an IOException.
    * NumberFormatException and Base64 failures are not caught.
    */
   public CrashAnalysisReport.Session.Event.Application.ProcessDetails fromJsonProcessDetails(String json) throws IOException {
      try {
         JsonReader jsonReader = new JsonReader(new StringReader(json));

         CrashAnalysisReport.Session.Event.Application.ProcessDetails result;
         try {
            result = parseProcessDetails(jsonReader);
         } finally {
            if (jsonReader != null) {
               jsonReader.close();
            }

         }

         return result;
      } catch (IllegalStateException e) {
         throw new IOException(e);
      }
   }

   /**
    * Entry point for a full report string. It parses with parseCrashAnalysisReport, closes the
    * reader in finally, and maps IllegalStateException to IOException with the original exception
    * as its cause.
    */
   public CrashAnalysisReport fromJsonReport(String json) throws IOException {
      try {
         JsonReader jsonReader = new JsonReader(new StringReader(json));

         CrashAnalysisReport result;
         try {
            result = parseCrashAnalysisReport(jsonReader);
         } finally {
            if (jsonReader != null) {
               jsonReader.close();
            }

         }

         return result;
      } catch (IllegalStateException e) {
         throw new IOException(e);
      }
   }

   /**
    * Encodes a single event with the shared codec. fromJsonEvent reads events back in the JSON
    * field layout that parseEvent expects.
    */
   public String toJson(CrashAnalysisReport.Session.Event event) {
      return ((AiTestProbeRouteStore)codec).encode(event);
   }

   public String toJson(CrashAnalysisReport.Session.Event.Application.ProcessDetails processDetails) {
      return ((AiTestProbeRouteStore)codec).encode(processDetails);
   }

   /**
    * Accepts a raw List, whose elements are handed to the codec as they are. The list may hold any
    * of the model types the codec was configured for.
    */
   public String toJson(List list) {
      return ((AiTestProbeRouteStore)codec).encode(list);
   }

   /**
    * All app fields are strings except "debuggable", which must be a JSON boolean. Unknown keys
    * are skipped, so a report with extra app fields still parses.
    */
   private static CrashAnalysisReport.App parseApp(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.App.Builder builder = CrashAnalysisReport.App.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "build":
            builder.setBuild(jsonReader.nextString());
            break;
         case "channel":
            builder.setChannel(jsonReader.nextString());
            break;
         case "debuggable":
            builder.setDebuggable(jsonReader.nextBoolean());
            break;
         case "developmentPlatform":
            builder.setDevelopmentPlatform(jsonReader.nextString());
            break;
         case "developmentPlatformVersion":
            builder.setDevelopmentPlatformVersion(jsonReader.nextString());
            break;
         case "installerName":
            builder.setInstallerName(jsonReader.nextString());
            break;
         case "name":
            builder.setName(jsonReader.nextString());
            break;
         case "version":
            builder.setVersion(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Encodes a session through the same cast codec used by the other overloads.
    */
   public String toJson(CrashAnalysisReport.Session session) {
      return ((AiTestProbeRouteStore)codec).encode(session);
   }

   /**
    * Exit info mixes number widths: pid, importance and reasonCode are ints, while pss, rss and
    * timestamp are longs. "buildIdMappingForArch" is an array parsed through parseList.
    */
   private static CrashAnalysisReport.ApplicationExitInfo parseAppExitInfo(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.ApplicationExitInfo.Builder builder = CrashAnalysisReport.ApplicationExitInfo.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "buildIdMappingForArch":
            builder.setBuildIdMappingForArch(parseList(jsonReader, new ConversationMessagePage()));
            break;
         case "importance":
            builder.setImportance(jsonReader.nextInt());
            break;
         case "pid":
            builder.setPid(jsonReader.nextInt());
            break;
         case "processName":
            builder.setProcessName(jsonReader.nextString());
            break;
         case "pss":
            builder.setPss(jsonReader.nextLong());
            break;
         case "reasonCode":
            builder.setReasonCode(jsonReader.nextInt());
            break;
         case "rss":
            builder.setRss(jsonReader.nextLong());
            break;
         case "timestamp":
            builder.setTimestamp(jsonReader.nextLong());
            break;
         case "traceFile":
            builder.setTraceFile(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Reads one architecture mapping. All three fields are strings, and numbers are accepted as
    * their text by nextString.
    */
   private static CrashAnalysisReport.ApplicationExitInfo.BuildIdMappingForArch parseBuildIdMapping(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.ApplicationExitInfo.BuildIdMappingForArch.Builder builder = CrashAnalysisReport.ApplicationExitInfo.BuildIdMappingForArch.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         String name = jsonReader.nextName();
         switch(name) {
         case "arch":
            builder.setArch(jsonReader.nextString());
            break;
         case "buildId":
            builder.setBuildId(jsonReader.nextString());
            break;
         case "libraryName":
            builder.setLibraryName(jsonReader.nextString());
            break;
         default:
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   /**
    * Reads one event from a string, using the same reader ownership and exception mapping as
    * fromJsonReport.
    */
   public CrashAnalysisReport.Session.Event fromJsonEvent(String json) throws IOException {
      try {
         JsonReader jsonReader = new JsonReader(new StringReader(json));

         CrashAnalysisReport.Session.Event result;
         try {
            result = parseEvent(jsonReader);
         } finally {
            if (jsonReader != null) {
               jsonReader.close();
            }

         }

         return result;
      } catch (IllegalStateException e) {
         throw new IOException(e);
      }
   }

   /**
    * Only "traceFile" is kept. For {"traceFile":"t","size":9}, size is skipped and the payload
    * builds with just the trace file set.
    */
   private static CrashAnalysisReport.AnrPayload parseAnrPayload(JsonReader jsonReader) throws IOException {
      CrashAnalysisReport.AnrPayload.Builder builder = CrashAnalysisReport.AnrPayload.builder();
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
         if (jsonReader.nextName().equals("traceFile")) {
            builder.setTraceFile(jsonReader.nextString());
         } else {
            jsonReader.skipValue();
         }
      }

      jsonReader.endObject();
      return builder.build();
   }

   // Reads a JSON array, parsing each element with the given item parser
   private static List parseList(JsonReader jsonReader, CrashReportParser.ListItemParser listItemParser) throws IOException {
      // The parser must consume exactly one element per call. If it consumed less or more, hasNext
      // would misjudge where the array ends and the following endArray would throw.
      ArrayList items = new ArrayList();
      jsonReader.beginArray();

      while(jsonReader.hasNext()) {
         items.add(listItemParser.parse(jsonReader));
      }

      jsonReader.endArray();
      // Callers receive a read-only view. An empty array yields an empty list rather than null,
      // and two elements yield a list of size 2 in document order.
      return Collections.unmodifiableList(items);
   }

   /**
    * Contract for element parsers passed to parseList. parse reads exactly one array element from
    * the current position and returns the built object, and any IOException it throws leaves
    * parseList unchanged.
    */
   public interface ListItemParser {
      Object parse(JsonReader jsonReader) throws IOException;
   }
}
