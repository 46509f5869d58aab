/*
 * Relays websocket callbacks to the speech bridge as numbered net events tagged with the engine
 * handle. Each callback forwards only when a bridge is set and the handle is not -1, so the public
 * fields must be filled in first; otherwise events are dropped without notice. Null text or data
 * is sent as an empty byte array, and strings are encoded with the platform default charset.
 */
package speech.ws;

import com.bytedance.speech.speechengine.bridge.SpeechBridge;
import com.bytedance.speech.speechengine.net.ws.IWsClient;
import com.bytedance.speech.speechengine.net.ws.IWsListener;

public final class SpeechWsListener implements IWsListener {
    public SpeechBridge bridge;
    public IWsClient client;
    public long engineHandle;

    // net event type 10: connected
    @Override
    public void onConnected(String data) {
        if (this.bridge != null && this.engineHandle != -1) {
            this.bridge.onNetEvent(this.engineHandle, 10, 0,
                    (data == null ? "" : data).getBytes());
        }
    }

    // net event type 11: disconnected
    @Override
    public void onDisconnected(String data) {
        if (this.bridge != null && this.engineHandle != -1) {
            this.bridge.onNetEvent(this.engineHandle, 11, 0,
                    (data == null ? "" : data).getBytes());
        }
    }

    // net event type 13: error
    @Override
    public void onError(int errCode, String message) {
        if (this.bridge != null && this.engineHandle != -1) {
            // Only errors pass a nonzero code; the other events always pass 0.
            this.bridge.onNetEvent(this.engineHandle, 13, errCode,
                    (message == null ? "" : message).getBytes());
        }
    }

    // net event type 12: message
    @Override
    public void onMessage(byte[] data) {
        if (this.bridge != null && this.engineHandle != -1) {
            this.bridge.onNetEvent(this.engineHandle, 12, 0,
                    data == null ? new byte[0] : data);
        }
    }
}
