/*
 * Single-value enum marker whose toString returns a fixed label.
 */
package notification;

public enum CompleteNotification {
    COMPLETE;
    @Override
    public String toString() {
        return "NotificationLite.Complete";
    }
}
