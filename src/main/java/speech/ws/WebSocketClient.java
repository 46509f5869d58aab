/*
 * Implements the speech engine's websocket client on OkHttp: init stores the listener,
 * startConnection opens a socket whose OkHttp callbacks become listener calls, send writes binary
 * frames, and stopConnection cancels. The callbacks read the listener field when they fire, so
 * init should come before startConnection.
 */
package speech.ws;

import com.bytedance.speech.speechengine.net.ws.IWsClient;
import com.bytedance.speech.speechengine.net.ws.IWsListener;
import com.bytedance.speech.speechengine.net.ws.WsConnectionConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class WebSocketClient implements IWsClient {
    public WebSocket webSocket;
    public OkHttpClient client;
    /**
     * Replaced on every startConnection; stopConnection sets the current one.
     */
    public AtomicBoolean cancelled;
    public IWsListener listener;

    public WebSocketClient() {
        cancelled = new AtomicBoolean(false);
    }

    @Override
    public boolean init(IWsListener listener) {
        this.listener = listener;
        return true;
    }

    @Override
    public boolean send(byte[] data) {

        // Returns false before any startConnection and after stopConnection, since the socket is
        // then null.
        return this.webSocket != null &&
                this.webSocket.send(ByteString.of(data));
    }

    @Override
    public boolean startConnection(WsConnectionConfig config) {

        // A new OkHttp client is built for each connection, with the config's timeout read as
        // milliseconds.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .build();

        // Each socket gets its own flag, so failures of the new socket are reported even after an
        // earlier stopConnection, while the old socket's cancel failure stays silent.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        this.cancelled = cancelled;

        Request.Builder builder = new Request.Builder().url(config.url);

        for (Map.Entry<String, String> item : config.headers.entrySet()) {
            builder.addHeader(item.getKey(), item.getValue());
        }

        // newWebSocket connects asynchronously, so this method returns true even when the
        // connection later fails; failures arrive through onFailure.
        this.webSocket = this.client.newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                listener.onConnected(response.message());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                listener.onMessage(text.getBytes());
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                listener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // Disconnect is reported as soon as the peer starts closing, using its reason
                // text.
                listener.onDisconnected(reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);

                // Example: a DNS error with no response reports 4003 and the exception message; an
                // HTTP 401 upgrade response reports 401 and its status message.
                if (!cancelled.get()) {
                    if (response == null) {
                        if (t == null) {
                            listener.onError(4003, "Unknown okhttp failure");
                        } else {
                            listener.onError(4003, t.getMessage());
                        }
                    } else {
                        listener.onError(response.code(), response.message());
                    }
                }
            }
        });

        return true;
    }

    @Override
    public boolean stopConnection() {
        if (this.webSocket != null) {
            // Set before cancel so the failure callback that cancel triggers on this socket is not
            // reported as an error.
            this.cancelled.set(true);
            this.webSocket.cancel();
            // Clearing the socket makes later sends fail and a second stop a no-op.
            this.webSocket = null;
        }
        return true;
    }
}
