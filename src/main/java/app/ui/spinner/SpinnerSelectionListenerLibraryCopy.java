package app.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import n.f2_2;
import n.t1_2;

/**
 * Kind 3 of SpinnerSelectionListener: appcompat ListPopupWindow's private drop-down list
 * handling, which no public API offers. Moved out of the app class; this file stays out of the
 * build.
 */
public final class SpinnerSelectionListenerLibraryCopy implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public SpinnerSelectionListenerLibraryCopy(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        Object obj = this.target;
        switch (this.kind) {
            case 3:
                // -1 is AdapterView.INVALID_POSITION, and nothing is done for it.
                if (position != -1) {
                    t1_2 dropDownList = ((f2_2) obj).p;
                    if (dropDownList != null) {
                        dropDownList.setListSelectionHidden(false);
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
