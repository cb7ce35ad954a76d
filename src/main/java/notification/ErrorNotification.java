/*
 * Serializable holder for a Throwable. Two holders are equal when their errors are equal by
 * Objects.equals, and hashCode and toString come from the wrapped error.
 */
package notification;

import java.io.Serializable;
import java.util.Objects;

public final class ErrorNotification implements Serializable {

    public final Throwable error;

    public ErrorNotification(Throwable error) {
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ErrorNotification) {
            ErrorNotification other = (ErrorNotification) o;
            return Objects.equals(error, other.error);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return error.hashCode();
    }

    @Override
    public String toString() {
        return "NotificationLite.Error[" + error + "]";
    }

}
