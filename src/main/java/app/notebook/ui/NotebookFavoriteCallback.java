/*
 * Updates the favorite star on the notebook detail screen after a toggle request. The server's
 * Boolean reply decides the glyph, a filled star for true and an outline for false, so the button
 * shows the stored state. A failed or empty reply and a network failure each show a snackbar and
 * leave the star unchanged.
 */
package app.notebook.ui;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.notebook.NotebookDetailActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NotebookFavoriteCallback implements Callback
{
    public final NotebookDetailActivity activity;

    public NotebookFavoriteCallback(
            NotebookDetailActivity activity
    )
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(
            Call c,
            Response response
    )
    {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            Snackbar.make(activity.binding.root, "تغییر علاقه\u200cمندی انجام نشد.", Snackbar.LENGTH_LONG).show();
            return;
        }

        // envelope.data must be a Boolean here. Null was already excluded by the check above.
        activity.binding.favoriteButton.setText(((Boolean) envelope.data).booleanValue() ? "★" : "☆");
    }

    @Override
    public final void onFailure(
            Call c,
            Throwable error
    )
    {
        Snackbar.make(activity.binding.root, "ارتباط با سرور برقرار نشد.", Snackbar.LENGTH_LONG).show();
    }
}
