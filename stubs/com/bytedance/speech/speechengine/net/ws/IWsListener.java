// Stand-in for the ByteDance speech engine's IWsListener (com.bytedance.speech.speechengine.net.ws):
// the events of the socket the engine talks to its server through.
package com.bytedance.speech.speechengine.net.ws;

public interface IWsListener {
    void onConnected(String data);

    void onDisconnected(String data);

    void onError(int errCode, String message);

    void onMessage(byte[] data);
}
