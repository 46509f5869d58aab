/*
 * Sends log objects through the data transport runtime. The constructor keeps the config, hands
 * the context to the runtime, and builds lazy transports from the destination's factory: one
 * always, and one only when the destination lists a json encoding. IL1Iii(log) picks a transport
 * by the config's format code, and ILil turns the log into an event: UTF-8 JSON for code 0, binary
 * otherwise. Both encodings see the fields ILil writes into the log first.
 */
package com.google.android.gms.internal.mlkit_vision_common;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.datatransport.Priority;
import com.google.firebase.encoders.EncodingException;

import components.Lazy;
import encoders.Encoder;
import encoders.ObjectEncoder;
import inject.Provider;
import json.JsonEncoderBuilder;
import json.JsonEncoderContext;
import transport.Encoding;
import transport.Event;
import transport.Transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class OoOoO000 implements oOOO80o {
    /**
     * Its IL1Iii() gives the format code; 0 selects both the JSON encoding in ILil and the json
     * transport in IL1Iii(log).
     */
    public final u3007oOO8ou3007ou3007 I1I;
    // only set when the destination supports the "json" encoding
    @Nullable
    public Lazy IL1Iii;
    /**
     * Always set; every log whose format code is not 0 goes through this transport.
     */
    public final Lazy ILil;

    public OoOoO000(Context context, u3007oOO8ou3007ou3007 config) {
        this.I1I = config;
        com.google.android.datatransport.cct.O8u3007oO8u300788 destination = com.google.android.datatransport.cct.O8u3007oO8u300788.INSTANCE;
        // Runs ahead of the getInstance() call on the next line, which takes the factory from the
        // same runtime.
        com.google.android.datatransport.runtime.o0o8u3007.IL1Iii(context);
        com.google.android.datatransport.runtime.OOu30078 factory = com.google.android.datatransport.runtime.o0o8u3007.getInstance().ILil(destination);
        // Without json support IL1Iii stays null, and IL1Iii(log) later sends nothing for format
        // code 0.
        if (destination.getSupportedEncodings().contains(new Encoding("json"))) {
            this.IL1Iii = new Lazy<>(new Ou3007u3007Oo0(factory));
        }
        // The Lazy wrappers put off creating each transport until the first get() in IL1Iii(log).
        this.ILil = new Lazy<>(new o8088O00(factory));
    }

    @VisibleForTesting
    public static Event<byte[]> ILil(u3007oOO8ou3007ou3007 config, O08Ou3007O8 log) {
        int logFormat = config.IL1Iii();
        // An O08Ou3007O8 that is not an O8OO08O8 fails here with ClassCastException.
        O8OO08O8 logEvent = (O8OO08O8) log;
        // True only for code 0: 0 ^ 1 gives 1, so true; 1 ^ 1 gives 0 and 2 ^ 1 gives 3, so both
        // are false.
        logEvent.ILil.L丨1丨1丨I = (logFormat ^ 1) == 1;
        u3007080u30070OOu3007 eventDetails = logEvent.ILil;
        eventDetails.iI丨LLL1 = Boolean.FALSE;
        // The details are wrapped and attached to the envelope before either encoder runs, and the
        // payload below is built from that envelope.
        oo88 eventData = new oo88(eventDetails);
        oOoOO envelope = logEvent.IL1Iii;
        envelope.IL1Iii = eventData;
        byte[] bytes;
        o8oOu30078u3007.IL1Iii();
        if (logFormat == 0) {
            // JSON output
            ou3007OO0oOO0 payload = new ou3007OO0oOO0(envelope);
            JsonEncoderBuilder jsonBuilder = new JsonEncoderBuilder();
            u3007oo8.zza.configure(jsonBuilder);
            // Fields holding null are left out of the JSON text.
            jsonBuilder.ignoreNullValues = true;
            StringWriter writer = new StringWriter();
            try {
                // Built straight from the builder's encoder maps and the null setting fixed just
                // above.
                JsonEncoderContext jsonContext = new JsonEncoderContext(writer, jsonBuilder.objectEncoders, jsonBuilder.valueEncoders, jsonBuilder.fallbackEncoder, jsonBuilder.ignoreNullValues);
                jsonContext.add(payload);
                // Closing and flushing push any buffered JSON into the StringWriter before it is
                // read below.
                jsonContext.close();
                jsonContext.jsonWriter.flush();
            } catch (IOException e) {
                // in-memory output; whatever was written so far is used
            }
            try {
                // Every Java runtime supports UTF-8, so the catch below is not expected to run.
                bytes = writer.toString().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e);
            }
        } else {
            // binary output
            ou3007OO0oOO0 payload = new ou3007OO0oOO0(envelope);
            u300700oOOo encoderConfig = new u300700oOOo();
            u3007oo8.zza.configure(encoderConfig);
            // Copies the maps, so the encoder context works on its own maps rather than
            // encoderConfig's.
            HashMap objectEncoders = new HashMap<>(encoderConfig.IL1Iii);
            HashMap valueEncoders = new HashMap<>(encoderConfig.ILil);
            u3007u3007 fallbackEncoder = encoderConfig.I1I;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                u3007ou30070Ou30070O encoderContext = new u3007ou30070Ou30070O(stream, objectEncoders, valueEncoders, fallbackEncoder);
                // Only the encoder registered for the payload's own class is looked up; if none is
                // found, EncodingException is thrown with that class in its message.
                Encoder encoder = (ObjectEncoder) objectEncoders.get(ou3007OO0oOO0.class);
                if (encoder == null) {
                    throw new EncodingException("No encoder for ".concat(String.valueOf(ou3007OO0oOO0.class)));
                }
                encoder.encode(payload, encoderContext);
            } catch (IOException e) {
                // in-memory output; whatever was written so far is used
            }
            bytes = stream.toByteArray();
        }
        // Every event, JSON or binary, gets Priority.VERY_LOW.
        return new Event<>(bytes, Priority.VERY_LOW);
    }

    @Override // com.google.android.gms.internal.mlkit_vision_common.oOOO80o
    public final void IL1Iii(O08Ou3007O8 log) {
        u3007oOO8ou3007ou3007 config = this.I1I;
        if (config.IL1Iii() != 0) {
            ((Transport) this.ILil.get()).send(ILil(config, log));
            return;
        }
        Provider provider = this.IL1Iii;
        if (provider != null) {
            ((Transport) provider.get()).send(ILil(config, log));
        }
    }
}
