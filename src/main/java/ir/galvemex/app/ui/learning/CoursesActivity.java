/*
 * Lists courses with a search box and a three-entry price filter. When the "courses" feature gate
 * is on, onCreate sets up edge-to-edge insets, the toolbar, the filter spinner, pull-to-refresh,
 * the search button and the keyboard search action, then calls loadCourses. loadCourses reads the
 * current search text and spinner position and enqueues the courses request with a
 * CoursesCallback. createCourseCard builds one clickable card per course, and showError reports a
 * failure with a retry action. Both helpers are static and take the context or activity as a
 * parameter.
 */
package ir.galvemex.app.ui.learning;

import app.audio.MultiActionCallback;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.callbacks.EditorActionListener;
import app.ui.callbacks.ActionClickListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.spinner.SpinnerSelectionListener;
import app.ui.spinner.CoursesClickListener;
import app.ui.spinner.CoursesCallback;

import app.databinding.ActivityLearningListBinding;

import app.util.WindowInsetsHelper;
import app.util.ViewFactory;
import app.util.FeatureGate;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import com.google.android.material.snackbar.Snackbar;

public final class CoursesActivity extends AppCompatActivity {
    public ActivityLearningListBinding binding;
    public GalveMexApplication app;
    public boolean loading;

    /**
     * Writes the message to the status text and to a Snackbar with duration 0, which is
     * LENGTH_LONG. Its action is a CoursesClickListener with selector 2, the same class the
     * toolbar and search button use with selectors 0 and 1.
     */
    public static void showError(CoursesActivity activity, String message) {
        ((TextView) activity.binding.statusText).setText(message);
        Snackbar snackbar = Snackbar.make((LinearLayout) activity.binding.root, message, 0);
        snackbar.setAction("تلاش دوباره", new CoursesClickListener(activity, 2));
        snackbar.show();
    }

    /**
     * Stacks the text rows in a column inside a MaterialCardView; a click fires an
     * ActionClickListener with selector 5 that carries the card.
     */
    public static MaterialCardView createCourseCard(Context context, ApiModels.CourseCard card) {
        MaterialCardView cardView = ViewFactory.createCard(context);
        ViewGroup column = ViewFactory.createColumn(context);
        String priceLabel;
        // The free flag wins over pricingMode. Otherwise modes 2 and 3 get fixed labels and any
        // other mode shows the formatted fullPriceRial; pricingMode 1, for example, goes through
        // ViewFactory.formatPrice.
        if (card.isFree) {
            priceLabel = "\u0631\u0627\u06cc\u06af\u0627\u0646";
        } else {
            int pricingMode = card.pricingMode;
            priceLabel = pricingMode == 2
                    ? "\u062e\u0631\u06cc\u062f \u0641\u0635\u0644\u200c\u0628\u0647\u200c\u0641\u0635\u0644"
                    : pricingMode == 3
                    ? "\u062e\u0631\u06cc\u062f \u0628\u062e\u0634\u200c\u0628\u0647\u200c\u0628\u062e\u0634"
                    : ViewFactory.formatPrice(card.fullPriceRial);
        }
        column.addView(ViewFactory.createTextView(context, priceLabel, 12, true, true));
        column.addView(ViewFactory.createTextView(context, card.title, 19, true, false));
        column.addView(ViewFactory.createTextView(context, "\u0645\u0631\u0628\u06cc: " + card.coachName, 12, false, false));
        // A course with a blank summary gets no summary row, so a card has four or five rows.
        if (!ViewFactory.isBlank(card.summary)) {
            column.addView(ViewFactory.createTextView(context, card.summary, 13, false, false));
        }
        // The last row joins partCount and the formatted durationSeconds with a separator.
        column.addView(ViewFactory.createTextView(context,
                card.partCount + " \u0628\u062e\u0634 \u00b7 " + ViewFactory.formatDuration(card.durationSeconds),
                12, false, false));
        cardView.addView(column);
        cardView.setOnClickListener(new ActionClickListener(context, 5, card));
        return cardView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the gate is off, onCreate returns before anything is inflated, so binding and app
        // stay unset and no request is made.
        if (!FeatureGate.isEnabled(this, "courses")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = ActivityLearningListBinding.inflate(getLayoutInflater());
        setContentView((LinearLayout) binding.root);
        WindowInsetsHelper.applyInsets((LinearLayout) binding.root, (MaterialToolbar) binding.toolbar,
                (SwipeRefreshLayout) binding.swipeRefresh);
        app = (GalveMexApplication) getApplication();
        ((MaterialToolbar) binding.toolbar)
                .setTitle("\u062f\u0648\u0631\u0647\u200c\u0647\u0627\u06cc \u0622\u0645\u0648\u0632\u0634\u06cc");
        ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(new CoursesClickListener(this, 0));
        ((Spinner) binding.filterSpinner).setAdapter(new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{"\u0647\u0645\u0647 \u062f\u0648\u0631\u0647\u200c\u0647\u0627",
                        "\u0631\u0627\u06cc\u06af\u0627\u0646", "\u063a\u06cc\u0631\u0631\u0627\u06cc\u06af\u0627\u0646"}
        ));
        ((Spinner) binding.filterSpinner).setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
        ((SwipeRefreshLayout) binding.swipeRefresh).setOnRefreshListener(new MultiActionCallback(8, this));
        ((MaterialButton) binding.searchButton).setOnClickListener(new CoursesClickListener(this, 1));
        ((TextInputEditText) binding.searchInput).setOnEditorActionListener(new EditorActionListener(2, this));
        // The first load runs at once, with the spinner on its first entry.
        loadCourses();
    }

    public final void loadCourses() {
        ((SwipeRefreshLayout) binding.swipeRefresh).setRefreshing(true);
        TextInputEditText searchInput = (TextInputEditText) binding.searchInput;
        // getText can return null, which is treated as an empty search; surrounding whitespace is
        // trimmed, so "  yoga " is sent as "yoga".
        String search = searchInput.getText() == null ? "" : searchInput.getText().toString().trim();
        String free = "";
        // Position 0 leaves free as an empty string, position 1 sends "free" and position 2 sends
        // "paid".
        int position = ((Spinner) binding.filterSpinner).getSelectedItemPosition();
        if (position == 1) {
            free = "free";
        } else if (position == 2) {
            free = "paid";
        }
        ((GalveMexApi) app.apiFactory.api).courses(search, free).enqueue(new CoursesCallback(this));
    }

}
