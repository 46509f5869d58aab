/*
 * Callback interface with one no-argument hook per status lifecycle event.
 */
package app.appstatus;

public interface StatusCallback {


    void onInit();


    void onSend();


    void onPause();


    void onResume();

    void onStop();

    void onClear();

    void onRelease();
}
