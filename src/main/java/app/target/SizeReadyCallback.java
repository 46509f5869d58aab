/*
 * Callback that receives a width and a height through onSizeReady.
 */
package app.target;

public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
