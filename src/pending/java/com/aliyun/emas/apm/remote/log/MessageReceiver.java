/*
 * A singleton entry point for raw server messages. It parses the bytes with MessageParser, logs
 * the result, and forwards both the raw bytes and the parsed text to MessageDispatcher.
 */
package com.aliyun.emas.apm.remote.log;

public class MessageReceiver {

    private MessageReceiver() {
    }

    public static synchronized MessageReceiver getInstance() {
        return MessageReceiverHolder.getInstance();
    }

    public static abstract class MessageReceiverHolder {
        /**
         * Created when the holder class initializes, on first getInstance call.
         */
        private static MessageReceiver instance = new MessageReceiver();

        public static MessageReceiver getInstance() {
            return instance;
        }
    }

    /**
     * Null input is logged and dropped. A parse exception is logged and swallowed, so dispatch
     * still runs, with json null alongside the original bytes.
     */
    public void onMessage(byte[] msg) {
        if (msg == null) {
            LogManager.getInstance().log(LogLevel2.W, "receive null message from server");
            return;
        }
        String json = null;
        try {
            json = MessageParser.getInstance().parse(msg);
        } catch (Exception e) {
            LogManager.getInstance().log(LogLevel2.W, "parse content error", e);
        }
        LogManager.getInstance().log(LogLevel2.I, "receive message from server, data:" + json);
        MessageDispatcher.getInstance().dispatch(msg, json);
    }
}
