/*
 * Checked exception carrying a message and, optionally, its underlying cause.
 */
package app.audio;

public final class AppException extends Exception {

  public AppException(String message) {
    super(message);
  }

  public AppException(String message, Throwable cause) {
    super(message, cause);
  }
}
