package app.notebook.ui;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.notebook.NotebookDetailActivity;

import retrofit2.Call;

import ve.p0_2;

/**
 * The toggle response carries the new favorite state as a Boolean.
 */
public final class NotebookFavoriteCallback implements ve.f_2
{
    public final NotebookDetailActivity activity;

    public NotebookFavoriteCallback(
            NotebookDetailActivity activity
    )
    {
        this.activity = activity;
    }

    @Override
    public final void q(
            Call c,
            p0_2 response
    )
    {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.b;
        if (!response.a.c() || envelope == null || !envelope.succeeded || envelope.data == null) {
            s7.j_2.h(activity.binding.root, "تغییر علاقه\u200cمندی انجام نشد.", 0).k();
            return;
        }

        // The server's value, not the current label, decides the icon: a filled star means the
        // game is now a favorite.
        activity.binding.favoriteButton.setText(((Boolean) envelope.data).booleanValue() ? "★" : "☆");
    }

    @Override
    public final void s(
            Call c,
            Throwable error
    )
    {
        s7.j_2.h(activity.binding.root, "ارتباط با سرور برقرار نشد.", 0).k();
    }
}
