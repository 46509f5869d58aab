// Stand-in for JPush's NotificationMessage (cn.jpush.android.api): the notification a push delivered.
// Push is not rebuilt; the fields the receiver reads are kept.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
