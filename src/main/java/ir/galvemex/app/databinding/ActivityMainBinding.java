/*
 * Holds the views of activity_main in final fields set by a plain constructor. The class has no
 * inflation or lookup of its own, so the caller must find the views and pass them in order. Unlike
 * the club bindings, neither fields nor parameters carry @NonNull, and nothing checks for null.
 */
package ir.galvemex.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;

/** Views of activity_main; its root is the DrawerLayout. */
public final class ActivityMainBinding {
    /**
     * root and drawerLayout have the same type, and the constructor takes them as separate
     * arguments; nothing here requires them to be the same object.
     */
    public final DrawerLayout root;
    public final MaterialCardView activeGamesIndicator;
    public final TextView activeGamesSummary;
    public final TextView activeGamesTitle;
    public final DrawerLayout drawerLayout;
    public final FragmentContainerView navHost;
    public final NavigationView navigationView;
    public final MaterialToolbar toolbar;
    public final View toolbarDivider;

    /**
     * Arguments are assigned by position. TextView appears twice and DrawerLayout twice, so those
     * pairs can be swapped without a compile error.
     */
    public ActivityMainBinding(DrawerLayout root, MaterialCardView activeGamesIndicator, TextView activeGamesSummary,
            TextView activeGamesTitle, DrawerLayout drawerLayout, FragmentContainerView navHost,
            NavigationView navigationView, MaterialToolbar toolbar, View toolbarDivider) {
        this.root = root;
        this.activeGamesIndicator = activeGamesIndicator;
        this.activeGamesSummary = activeGamesSummary;
        this.activeGamesTitle = activeGamesTitle;
        this.drawerLayout = drawerLayout;
        this.navHost = navHost;
        this.navigationView = navigationView;
        this.toolbar = toolbar;
        this.toolbarDivider = toolbarDivider;
    }
}
