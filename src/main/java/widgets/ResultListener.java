/*
 * Callback that receives a best move and the position after it, as strings.
 */
package widgets;

public interface ResultListener {
    void onResult(String bestMove, String fenAfterMove);
}
