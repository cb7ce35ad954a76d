/*
 * Navigates from the clicked view to the play destination, using the nav controller that hosts
 * that view.
 */
package ui.games;

import android.view.View;

import androidx.navigation.Navigation;

import ir.galvemex.app.R;

public final class PlayClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Navigation.findNavController(view).navigate(R.id.playFragment, null);
    }
}
