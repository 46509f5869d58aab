/*
 * Holds the page-side half of the H5 bridge as one JavaScript string. The script builds a frozen
 * facade whose calls become JSON request envelopes on a MessagePort. It only takes that port from
 * a message that has a null source, data equal to the nonce-based signal, and a port attached.
 * Replies are matched back to pending promises by requestId, and envelopes with an event field go
 * to listeners registered through on(). Running the script again in the same document returns the
 * same 'ACK:' plus nonce through the hidden ack function instead of installing a second facade.
 */
package com.torlavel.social.ui.screens.h5

/**
 * The bridge bootstrap that the WebView runs at the start of every document, before the page's own
 * scripts: it installs window.TaraAppBridge with the marker that [H5WebMessageTransport.establish]
 * checks, and waits for the native port. Frames other than the top one are left alone.
 */
internal object H5BridgeBootstrap {
    /**
     * The nonce is 16 bytes from crypto.getRandomValues, written as 32 two-digit hex values;
     * without that API the script returns 'INVALID' and installs nothing. An existing
     * TaraAppBridge without the matching marker and ack function yields 'CONFLICT'. Every call
     * except getAppContext rejects with BRIDGE_NOT_READY until one getAppContext reply has
     * succeeded, and waitForPort rejects with BRIDGE_UNAVAILABLE after 30000 ms without a port.
     * Request ids count up as android-1, android-2. A reply is used once and then deleted, and
     * unparseable messages are dropped. attach removes itself, so only the first matching port is
     * kept. Non-writable, non-configurable properties stop page scripts from replacing the facade.
     */
    val DOCUMENT_START_SCRIPT: String = """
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
}
