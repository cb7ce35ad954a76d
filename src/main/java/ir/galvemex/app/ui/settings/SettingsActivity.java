package ir.galvemex.app.ui.settings;

import android.os.Bundle;

import app.listeners.CheckedChangeListener;
import app.util.WindowInsetsHelper;

import base.BaseActivity;

import ir.galvemex.app.R;
import ir.galvemex.app.databinding.ActivitySettingsBinding;

import widgets.ChessTheme;

/**
 * Settings: the board theme. The choice is saved to galvemex_ui/board_theme (CheckedChangeListener
 * kind 1), which every ChessBoardView reads when it is created; a long press on the board cycles the
 * themes. Written from what CheckedChangeListener reads.
 */
public final class SettingsActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    public ActivitySettingsBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        WindowInsetsHelper.applyInsets(binding.root, binding.toolbar, binding.root);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        // The board has already read the saved theme; the toggle group and the label follow it.
        ChessTheme theme = binding.boardView.getBoardTheme();
        binding.themeGroup.check(theme == ChessTheme.CLASSIC ? R.id.themeClassic
                : theme == ChessTheme.MIDNIGHT ? R.id.themeMidnight : R.id.themeForest);
        binding.themeLabel.setText("تم فعال: ".concat(theme.label));
        binding.themeGroup.addOnButtonCheckedListener(new CheckedChangeListener(1, this));
    }
}
