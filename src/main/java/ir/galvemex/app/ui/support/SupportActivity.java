package ir.galvemex.app.ui.support;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.util.CardViews;
import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import base.BaseActivity;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.databinding.ActivitySupportBinding;

import ui.support.listeners.SupportClickListener;
import ui.support.listeners.SupportConversationCallback;
import ui.support.listeners.SupportThreadsCallback;

/**
 * Support: the list of the user's threads (supportThreads), one conversation (supportConversation)
 * with a reply field (replySupportThread), and a new message dialog (createSupportThread). Written
 * from what its listeners and callbacks call.
 */
public final class SupportActivity extends BaseActivity {
    public static final int defaultCode = 0;

    public ActivitySupportBinding binding;
    public GalveMexApi api;
    /** The open conversation, or null while the thread list shows. */
    public String selectedThreadId;

    /** The Persian label of a thread status; an unknown status shows as sent. */
    public static String statusLabel(String status) {
        if ("Open".equalsIgnoreCase(status)) {
            return "در انتظار پاسخ";
        }
        if ("Answered".equalsIgnoreCase(status)) {
            return "پاسخ داده شد";
        }
        if ("Closed".equalsIgnoreCase(status)) {
            return "بسته شد";
        }
        return status == null ? "" : status;
    }

    /** The input's text without surrounding whitespace; "" when it has none. */
    public static String trimmedText(TextInputEditText input) {
        return input.getText() == null ? "" : input.getText().toString().trim();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FeatureGate.isEnabled(this, "support")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = ActivitySupportBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        WindowInsetsHelper.applyInsets(binding.root, binding.toolbar, binding.swipeRefresh);
        api = ((GalveMexApplication) getApplication()).apiFactory.authApi;
        binding.toolbar.setNavigationOnClickListener(new SupportClickListener(this, 0));
        binding.composer.setOnClickListener(new SupportClickListener(this, 1));
        binding.sendButton.setOnClickListener(new SupportClickListener(this, 2));
        binding.swipeRefresh.setOnRefreshListener(() -> {
            if (selectedThreadId != null) {
                loadConversation(selectedThreadId);
            } else {
                loadThreads();
            }
        });
        loadThreads();
    }

    public final void loadThreads() {
        binding.swipeRefresh.setRefreshing(true);
        api.supportThreads().enqueue(new SupportThreadsCallback(this));
    }

    public final void loadConversation(String id) {
        binding.swipeRefresh.setRefreshing(true);
        api.supportConversation(id).enqueue(new SupportConversationCallback(this));
    }

    /** A card with LinearLayout params, for the thread and message lists. */
    public final MaterialCardView createCard() {
        return CardViews.createCard(this);
    }

    public final ViewGroup createPaddedLayout(int paddingDp) {
        return CardViews.createColumn(this, paddingDp);
    }

    public final TextView createTextView(String text, int sizeSp, boolean bold, boolean muted) {
        return CardViews.createLabel(this, text, sizeSp, bold, muted);
    }

    /** A text field with a hint and a character counter, limited to maxLength characters. */
    public final TextInputLayout createInputLayout(int maxLength, String hint) {
        TextInputLayout layout = new TextInputLayout(this);
        layout.setHint(hint);
        layout.setCounterEnabled(true);
        layout.setCounterMaxLength(maxLength);
        TextInputEditText input = new TextInputEditText(layout.getContext());
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public final int dpToPx(int dp) {
        return CardViews.dp(this, dp);
    }

    public final void showMessage(String text) {
        Snackbar.make(binding.root, text, Snackbar.LENGTH_LONG).show();
    }
}
