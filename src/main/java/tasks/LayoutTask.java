package tasks;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Posted by auth.InputCharFilter when what was typed holds only allowed characters: clears the
 * field's error. Kind 1 serves the phone field, kind 2 the user name field.
 */
public final class LayoutTask implements Runnable {
    public final TextInputLayout layout;
    public final int kind;

    public LayoutTask(TextInputLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void run() {
        layout.setError(null);
    }
}
