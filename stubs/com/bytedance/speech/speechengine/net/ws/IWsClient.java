// Stand-in for the ByteDance speech engine's IWsClient (com.bytedance.speech.speechengine.net.ws): the
// socket the app supplies to the engine.
package com.bytedance.speech.speechengine.net.ws;

public interface IWsClient {
    boolean init(IWsListener listener);

    boolean send(byte[] data);

    boolean startConnection(WsConnectionConfig config);

    boolean stopConnection();
}
