package bc;

/**
 * One load's state as a screen observes it: status 1 while loading, 2 when loaded, 3 when it
 * failed. data is the loaded value, or the value held before while loading and after a failure;
 * message is the failure's text.
 */
public final class ApiResult<T> {
    public final int status;
    public final T data;
    public final String message;

    public ApiResult(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }
}
