/*
 * Connects the top frame of a WebView page to native code over a WebMessagePort. establish drops
 * any earlier port, injects a script that installs a frozen JavaScript facade and returns an
 * acknowledgement carrying a random nonce. Only when that acknowledgement parses to a nonce that
 * matches HexIdPattern and the caller's gate approves does it create a message channel, wire the
 * native end to onMessage, and post the other end to the page tagged with the nonce. Page requests
 * arrive as JSON strings and run in the given scope, and any reply is posted back on the same
 * port. messagePort keeps the live native end until closePort or the next establish.
 */
package com.torlavel.social.ui.screens.h5

import android.net.Uri
import android.webkit.WebMessage
import android.webkit.WebMessagePort
import android.webkit.WebView
import com.torlavel.social.foundation.h5.H5BridgePostReplyAction
import com.torlavel.social.foundation.h5.H5BridgeReply
import com.torlavel.social.foundation.h5.H5DocumentBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonPrimitive
import kotlin.coroutines.resume

/**
 * Holds at most one native port at a time, and both establish and closePort replace it.
 */
internal class H5WebMessageTransport {
    /**
     * Set only after the channel end has been posted to the page, so it stays null whenever
     * establish returns false.
     */
    var messagePort: WebMessagePort? = null
        private set

    fun closePort() {
        // runCatching swallows errors from closing a port that is already closed or detached, so
        // the reference below is still cleared.
        runCatching { messagePort?.close() }
        messagePort = null
    }

    /**
     * Injects the bridge bootstrap script and, if the page acknowledges with a valid nonce and [gate]
     * passes, hands the page a MessagePort posted to [binding]'s origin.
     */
    suspend fun establish(
        view: WebView,
        binding: H5DocumentBinding,
        scope: CoroutineScope,
        gate: suspend () -> Boolean,
        onMessage: suspend (String) -> H5BridgeReply?,
        afterDeliveryAttempt: suspend (H5BridgePostReplyAction) -> Unit,
    ): Boolean {
        // Closing first means a port from an earlier document stops receiving, and a failed
        // handshake leaves messagePort null rather than stale.
        closePort()
        // In a subframe the script returns IGNORED_FRAME. If the bridge is already installed with
        // the same marker, it returns that install's existing ACK, and otherwise CONFLICT. The
        // page-side attach accepts only a message with a null source, the exact nonce signal and a
        // port. Every method except getAppContext is rejected until a getAppContext call succeeds,
        // and calls made before a port arrives fail after 30000 ms.
        val transportScript = """
            (function() {
              if (window.top !== window) return 'IGNORED_FRAME';
              const marker = 'tara-android-document-start-v1';
              if (Object.prototype.hasOwnProperty.call(window, 'TaraAppBridge')) {
                return window.__taraAppBridgeBootstrap === marker &&
                  typeof window.__taraAppBridgeBootstrapAck === 'function'
                    ? window.__taraAppBridgeBootstrapAck()
                    : 'CONFLICT';
              }
              if (!window.crypto || typeof window.crypto.getRandomValues !== 'function') return 'INVALID';
              const nonceBytes = new Uint8Array(16);
              window.crypto.getRandomValues(nonceBytes);
              const bootstrapNonce = Array.prototype.map.call(nonceBytes, function(value) {
                return ('0' + value.toString(16)).slice(-2);
              }).join('');
              const portSignal = 'TARA_BRIDGE_PORT:' + bootstrapNonce;
              let port = null;
              let sequence = 0;
              let bridgeReady = false;
              const pending = new Map();
              const listeners = new Map();
              let resolvePort;
              const portReady = new Promise(function(resolve) { resolvePort = resolve; });
              function waitForPort() {
                if (port) return Promise.resolve();
                return new Promise(function(resolve, reject) {
                  const timeout = window.setTimeout(function() {
                    reject({ code: 'BRIDGE_UNAVAILABLE' });
                  }, 30000);
                  portReady.then(function() {
                    window.clearTimeout(timeout);
                    resolve();
                  });
                });
              }
              function invoke(method, params) {
                if (method !== 'getAppContext' && !bridgeReady) {
                  return Promise.reject({ code: 'BRIDGE_NOT_READY' });
                }
                return waitForPort().then(function() {
                  return new Promise(function(resolve, reject) {
                    const requestId = 'android-' + (++sequence);
                    pending.set(requestId, { method: method, resolve: resolve, reject: reject });
                    port.postMessage(JSON.stringify({ requestId: requestId, method: method, params: params || {} }));
                  });
                });
              }
              function on(eventName, listener) {
                if (typeof listener !== 'function') return function() {};
                const bucket = listeners.get(eventName) || new Set();
                bucket.add(listener);
                listeners.set(eventName, bucket);
                return function() { bucket.delete(listener); };
              }
              const facade = Object.freeze({
                version: '1.0.0',
                getAppContext: function() { return invoke('getAppContext', {}); },
                getAuthContext: function(input) { return invoke('getAuthContext', input || {}); },
                getCurrentUserContext: function() { return invoke('getCurrentUserContext', {}); },
                forceLogout: function() { return invoke('forceLogout', {}); },
                share: function(input) { return invoke('share', input || {}); },
                openNativePage: function(input) { return invoke('openNativePage', input || {}).then(function() { return undefined; }); },
                closeWebView: function() { return invoke('closeWebView', {}).then(function() { return undefined; }); },
                on: on
              });
              Object.defineProperty(window, 'TaraAppBridge', {
                value: facade, writable: false, configurable: false, enumerable: true
              });
              Object.defineProperty(window, '__taraAppBridgeBootstrap', {
                value: marker, writable: false, configurable: false, enumerable: false
              });
              Object.defineProperty(window, '__taraAppBridgeBootstrapAck', {
                value: function() { return 'ACK:' + bootstrapNonce; },
                writable: false, configurable: false, enumerable: false
              });
              function attach(event) {
                if (
                  event.source !== null ||
                  event.data !== portSignal ||
                  !event.ports[0]
                ) return;
                window.removeEventListener('message', attach);
                port = event.ports[0];
                port.onmessage = function(messageEvent) {
                  let envelope;
                  try { envelope = JSON.parse(messageEvent.data); } catch (_) { return; }
                  if (envelope.event) {
                    const bucket = listeners.get(envelope.event);
                    if (bucket) bucket.forEach(function(listener) { listener(envelope.payload); });
                    return;
                  }
                  const terminal = pending.get(envelope.requestId);
                  if (!terminal) return;
                  pending.delete(envelope.requestId);
                  if (envelope.error) {
                    terminal.reject(envelope.error);
                  } else {
                    if (terminal.method === 'getAppContext') bridgeReady = true;
                    terminal.resolve(envelope.result);
                  }
                };
                port.start();
                resolvePort();
              }
              window.addEventListener('message', attach, false);
              return 'ACK:' + bootstrapNonce;
            })();
            """.trimIndent()
        // Suspends until the evaluateJavascript callback resumes with the script's result. The
        // isActive check in the catch avoids resuming a coroutine that is already cancelled or
        // completed.
        val acknowledgement = suspendCancellableCoroutine<String?> { continuation ->
            try {
                view.evaluateJavascript(transportScript) { result ->
                    continuation.resume(result)
                }
            } catch (cause: Throwable) {
                // A failed injection is reported as a missing acknowledgement.
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        }
        // evaluateJavascript yields the result JSON-encoded, so a returned string arrives quoted
        // and is unwrapped here. A non-primitive result makes the parse throw and becomes null,
        // which ends up as H5Defaults.
        val bootstrap = acknowledgement
            ?.let { encoded -> runCatching { Json.parseToJsonElement(encoded).jsonPrimitive.content }.getOrNull() }
            ?.let { result ->
                when {
                    // For example, an unwrapped result of ACK: followed by the nonce has its
                    // prefix removed, and only a suffix accepted by HexIdPattern becomes
                    // BootstrapInstalled.
                    result.startsWith("ACK:") ->
                        result.removePrefix("ACK:")
                            .takeIf(HexIdPattern::matches)
                            ?.let { BootstrapInstalled(it) } ?: H5Defaults
                    // A bridge installed by some other script is reported as H5PlaceholderState,
                    // which still fails the BootstrapInstalled check below.
                    result == "CONFLICT" -> H5PlaceholderState
                    else -> H5Defaults
                }
            } ?: H5Defaults
        // The gate is only consulted after a valid acknowledgement, because || short-circuits.
        if (bootstrap !is BootstrapInstalled || !gate()) return false
        // If the WebView cannot create a channel, establish returns false and no port is stored.
        val ports = runCatching { view.createWebMessageChannel() }.getOrNull() ?: return false
        // The first end stays native and is never transferred.
        val nativePort = ports[0]
        // The second end is handed to the page inside the signal message.
        val framePort = ports[1]
        val accepted = runCatching {
            // Any exception from registering this callback or from posting the message below makes
            // accepted false.
            nativePort.setWebMessageCallback(object : WebMessagePort.WebMessageCallback() {
                override fun onMessage(port: WebMessagePort, message: WebMessage) {
                    // Messages without string data are dropped.
                    val request = message.data ?: return
                    // Requests are handled in the caller's scope, so replies can finish out of
                    // order. The page matches each reply to its pending call by requestId.
                    scope.launch {
                        // A null reply posts nothing, and the page's promise for that request
                        // stays pending.
                        onMessage(request)?.let { reply ->
                            deliverH5BridgeReply(
                                reply = reply,
                                onEnvelope = { response -> port.postMessage(WebMessage(response)) },
                                onPostReply = afterDeliveryAttempt,
                            )
                        }
                    }
                }
            })
            // Delivery is restricted to the bound document origin rather than "*".
            view.postWebMessage(
                WebMessage("TARA_BRIDGE_PORT:${bootstrap.bootstrapNonce}", arrayOf(framePort)),
                Uri.parse(binding.origin),
            )
            // Stored last, only once the post itself did not throw.
            messagePort = nativePort
        }.isSuccess
        // On failure both ends are closed, since the frame end may never have reached the page.
        if (!accepted) {
            runCatching { nativePort.close() }
            runCatching { framePort.close() }
            return false
        }
        // True means the port was posted. The page attaches it asynchronously through its message
        // listener.
        return true
    }
}
