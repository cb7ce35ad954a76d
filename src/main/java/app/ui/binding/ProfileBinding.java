/*
 * Gives typed access to the profile screen's views for a layout the caller has already inflated.
 * bind casts the given view to NestedScrollView and looks up 20 children by id through ViewFinder.
 * It then hands all 21 views to the constructor, which stores them unchanged. There is no inflate
 * method and no getRoot; rootView is a public field instead. Lookup results are passed on without
 * a null check.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import app.util.ViewFinder;

import ir.galvemex.app.R;

/**
 * View binding of fragment_profile (ProfileFragment); each field is named after its view id, rootView
 * is the layout's root.
 */
public final class ProfileBinding {
    public final NestedScrollView rootView;
    /**
     * avatar is a TextView and avatarImage an ImageView under separate ids, so the text and the
     * image are two distinct views that a caller fills independently.
     */
    public final TextView avatar;
    public final ImageView avatarImage;
    public final TextView blitz;
    public final TextView bullet;
    public final MaterialButton changeAvatar;
    public final MaterialButton coach;
    public final MaterialButton darkThemeChip;
    public final TextView developerCredit;
    public final MaterialButton lightThemeChip;
    public final MaterialButton logout;
    public final MaterialSwitch moveSound;
    public final MaterialSwitch moveVibration;
    public final TextView name;
    public final TextInputEditText nameInput;
    public final ProgressBar progress;
    public final TextView rapid;
    public final MaterialButton save;
    /**
     * Typed apart from the three theme buttons darkThemeChip, lightThemeChip and themeSystem, each
     * of which is found by its own id rather than through this group.
     */
    public final MaterialButtonToggleGroup themeMode;
    public final MaterialButton themeSystem;
    public final TextView userName;

    /**
     * Parameters are matched by position and many share a type. blitz, bullet and rapid are all
     * TextViews, so swapping any two of them compiles and shows one rating in another's place.
     */
    public ProfileBinding(NestedScrollView rootView, TextView avatar, ImageView avatarImage, TextView blitz,
                          TextView bullet, MaterialButton changeAvatar, MaterialButton coach,
                          MaterialButton darkThemeChip, TextView developerCredit, MaterialButton lightThemeChip,
                          MaterialButton logout, MaterialSwitch moveSound, MaterialSwitch moveVibration, TextView name,
                          TextInputEditText nameInput, ProgressBar progress, TextView rapid, MaterialButton save,
                          MaterialButtonToggleGroup themeMode, MaterialButton themeSystem, TextView userName) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.avatarImage = avatarImage;
        this.blitz = blitz;
        this.bullet = bullet;
        this.changeAvatar = changeAvatar;
        this.coach = coach;
        this.darkThemeChip = darkThemeChip;
        this.developerCredit = developerCredit;
        this.lightThemeChip = lightThemeChip;
        this.logout = logout;
        this.moveSound = moveSound;
        this.moveVibration = moveVibration;
        this.name = name;
        this.nameInput = nameInput;
        this.progress = progress;
        this.rapid = rapid;
        this.save = save;
        this.themeMode = themeMode;
        this.themeSystem = themeSystem;
        this.userName = userName;
    }

    /**
     * view must be a NestedScrollView. The cast is the first argument, so it throws
     * ClassCastException before any lookup runs. Lookups search from view itself, in the same
     * order as the constructor's parameters.
     */
    public static ProfileBinding bind(View view) {
        return new ProfileBinding((NestedScrollView) view,
                ViewFinder.findChildViewById(view, R.id.avatar),
                ViewFinder.findChildViewById(view, R.id.avatarImage),
                ViewFinder.findChildViewById(view, R.id.blitz),
                ViewFinder.findChildViewById(view, R.id.bullet),
                ViewFinder.findChildViewById(view, R.id.changeAvatar),
                ViewFinder.findChildViewById(view, R.id.coach),
                ViewFinder.findChildViewById(view, R.id.darkThemeChip),
                ViewFinder.findChildViewById(view, R.id.developerCredit),
                ViewFinder.findChildViewById(view, R.id.lightThemeChip),
                ViewFinder.findChildViewById(view, R.id.logout),
                ViewFinder.findChildViewById(view, R.id.moveSound),
                ViewFinder.findChildViewById(view, R.id.moveVibration),
                ViewFinder.findChildViewById(view, R.id.name),
                ViewFinder.findChildViewById(view, R.id.nameInput),
                ViewFinder.findChildViewById(view, R.id.progress),
                ViewFinder.findChildViewById(view, R.id.rapid),
                ViewFinder.findChildViewById(view, R.id.save),
                ViewFinder.findChildViewById(view, R.id.themeMode),
                ViewFinder.findChildViewById(view, R.id.themeSystem),
                ViewFinder.findChildViewById(view, R.id.userName));
    }
}
