package app.chat;

/**
 * Marker interface without members.
 */
public interface ChatState {
}
