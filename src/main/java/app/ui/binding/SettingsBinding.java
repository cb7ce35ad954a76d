/*
 * Holds fifteen views that three constructors fill from different argument orders and widget
 * types. All three take fifteen arguments and start with a LinearLayout, so overload choice rests
 * on the later parameter types. rootLayout, leftButton, rightButton and captionText keep one
 * widget type in every overload, and the other slots are typed View so each constructor can store
 * a different widget there. A caller must know which constructor built an instance before casting
 * a View field, or the cast throws ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.widget.ShimmerSkeletonView;

/**
 * Three constructors fill these same fifteen fields from three different layouts (the play tab's
 * constructor became viewbinding.FragmentPlayBinding, the wallet's app.ui.binding.WalletBinding). Fields are typed
 * View or ViewGroup so each layout can put a different widget in a slot. For example,
 * switchRowView is a MaterialSwitch, NestedScrollView, ShimmerSkeletonView or TextView,
 * depending on the overload.
 */
public final class SettingsBinding {
    public final ViewGroup rootLayout;
    public final MaterialButton leftButton;
    public final MaterialButton rightButton;
    /**
     * FrameLayout in the first and third overloads, MaterialCardView in the second.
     */
    public final View frameView;
    /**
     * MaterialButton in the first overload, LinearLayout in the other two.
     */
    public final View separatorView;
    /**
     * ProgressBar in the first overload, TextView in the other two.
     */
    public final View indicatorOne;
    /**
     * topDivider, dotView and indicatorTwo receive a LinearLayout from each of the three
     * constructors, even though the fields are typed View.
     */
    public final View topDivider;
    public final TextView captionText;
    /**
     * ImageView in the first overload, TextView in the second and third.
     */
    public final View iconView;
    /**
     * Three different widgets: MaterialCardView, TextInputEditText, then TextView, in constructor
     * order.
     */
    public final View badgeView;

    /**
     * Spinner in the first overload, MaterialToolbar in the second and third.
     */
    public final View overlayView;
    public final View dotView;
    /**
     * MaterialButton in the first overload, SwipeRefreshLayout in the second and third.
     */
    public final View shadowView;
    public final View switchRowView;
    public final View indicatorTwo;

    /**
     * The only overload with a MaterialButton second, so a call whose second argument is a button
     * can bind only here.
     */
    public SettingsBinding(LinearLayout baseLayout, MaterialButton leftButton, MaterialButton rightButton,
                           FrameLayout frameView, MaterialButton separatorView, ProgressBar indicatorOne,
                           ImageView iconView, MaterialCardView badgeView, MaterialSwitch switchRowView,
                           LinearLayout topDivider, MaterialButton shadowView, LinearLayout indicatorTwo,
                           TextView captionText, Spinner overlayView, LinearLayout dotView) {
        this.rootLayout = baseLayout;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.frameView = frameView;
        this.separatorView = separatorView;
        this.indicatorOne = indicatorOne;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.switchRowView = switchRowView;
        this.topDivider = topDivider;
        this.shadowView = shadowView;
        this.indicatorTwo = indicatorTwo;
        this.captionText = captionText;
        this.overlayView = overlayView;
        this.dotView = dotView;
    }

    /**
     * This overload and the next both put a LinearLayout in second place, so the third parameter,
     * TextView here and FrameLayout in the next, is the first position where the compiler can tell
     * them apart.
     */
    public SettingsBinding(LinearLayout rootLayout, LinearLayout topDivider, TextView captionText,
                           MaterialCardView frameView, LinearLayout indicatorTwo, MaterialButton leftButton,
                           TextInputEditText badgeView, LinearLayout dotView, NestedScrollView switchRowView,
                           MaterialButton rightButton, TextView indicatorOne, TextView iconView,
                           SwipeRefreshLayout shadowView, LinearLayout separatorView, MaterialToolbar overlayView) {
        this.rootLayout = rootLayout;
        this.topDivider = topDivider;
        this.captionText = captionText;
        this.frameView = frameView;
        this.indicatorTwo = indicatorTwo;
        this.leftButton = leftButton;
        this.badgeView = badgeView;
        this.dotView = dotView;
        this.switchRowView = switchRowView;
        this.rightButton = rightButton;
        this.indicatorOne = indicatorOne;
        this.iconView = iconView;
        this.shadowView = shadowView;
        this.separatorView = separatorView;
        this.overlayView = overlayView;
    }

    public SettingsBinding(LinearLayout baseLayout, LinearLayout topDivider, FrameLayout frameView,
                           MaterialButton leftButton, TextView captionText, MaterialButton rightButton,
                           TextView indicatorOne, LinearLayout indicatorTwo, TextView iconView, TextView badgeView,
                           LinearLayout dotView, LinearLayout separatorView, SwipeRefreshLayout shadowView,
                           MaterialToolbar overlayView, TextView switchRowView) {
        this.rootLayout = baseLayout;
        this.topDivider = topDivider;
        this.frameView = frameView;
        this.leftButton = leftButton;
        this.captionText = captionText;
        this.rightButton = rightButton;
        this.indicatorOne = indicatorOne;
        this.indicatorTwo = indicatorTwo;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.dotView = dotView;
        this.separatorView = separatorView;
        this.shadowView = shadowView;
        this.overlayView = overlayView;
        this.switchRowView = switchRowView;
    }
}
