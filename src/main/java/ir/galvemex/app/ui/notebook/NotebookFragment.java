/*
 * Shows the game notebook screen. onCreateView inflates the layout, checks that each required
 * child view exists and wraps them in a FragmentNotebookBinding. onViewCreated then gets a
 * NotebookViewModel built from the application's sync service, wires the list adapter,
 * pull-to-refresh, search box, filter chips and the two buttons, and observes the view model's
 * results. Loading always goes through vm.load(), which runs on a fresh creation, on later
 * resumes, and from applyFilters after it copies the search text and chosen result into the view
 * model. The flags firstResume and skipResumeRefresh decide which resumes reload, and the binding
 * only lives between onCreateView and onDestroyView.
 */
package ir.galvemex.app.ui.notebook;

import app.audio.MultiActionCallback;
import binding.FragmentNotebookBinding;
import app.ui.callbacks.EditorActionListener;
import app.ui.callbacks.LiveDataObserver;
import factory.AppViewModelFactory;
import app.notebook.ui.ClickHandler;
import app.notebook.ui.NotebookCallback;
import app.notebook.ui.NotebookCardAdapter;
import app.notebook.ui.NotebookViewModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import app.util.ViewFinder;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;

/** کتابچهٔ کیش‌مات — آرشیو بازی‌ها (جست‌وجو، فیلتر نتیجه، تازه‌سازی، وارد کردن از Lichess). */
public final class NotebookFragment extends Fragment {

    /**
     * Set at the end of onCreateView and cleared in onDestroyView, so applyFilters must only run
     * while the view exists or it dereferences null.
     */
    public FragmentNotebookBinding b;
    /**
     * Assigned in onViewCreated; onResume checks it for null before loading, but applyFilters does
     * not.
     */
    public NotebookViewModel vm;
    public NotebookCardAdapter adapter;

    /** تازه‌سازیِ بعدی هنگام بازگشت به صفحه یک‌بار رد شود. */
    public boolean skipResumeRefresh;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which registerForActivityResult requires; the result goes to a NotebookCallback bound to
     * this fragment.
     */
    public final ActivityResultLauncher lichessUsername = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new NotebookCallback(this));

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notebook, container, false);
        // id always holds the ID of the lookup in progress, so when a lookup returns null the
        // nested ifs fall through and the exception below names exactly that view; for example, if
        // addGame is found but the all chip is not, id is R.id.all.
        int id = R.id.addGame;
        ExtendedFloatingActionButton addGame = (ExtendedFloatingActionButton) ViewFinder.findChildViewById(view, R.id.addGame);
        if (addGame != null) {
            id = R.id.all;
            // The all chip and the header are only checked for presence; neither is passed to the
            // binding.
            if ((Chip) ViewFinder.findChildViewById(view, R.id.all) != null) {
                id = R.id.draws;
                Chip draws = (Chip) ViewFinder.findChildViewById(view, R.id.draws);
                if (draws != null) {
                    id = R.id.empty;
                    TextView empty = (TextView) ViewFinder.findChildViewById(view, R.id.empty);
                    if (empty != null) {
                        id = R.id.filters;
                        ChipGroup filters = (ChipGroup) ViewFinder.findChildViewById(view, R.id.filters);
                        if (filters != null) {
                            id = R.id.games;
                            RecyclerView games = (RecyclerView) ViewFinder.findChildViewById(view, R.id.games);
                            if (games != null) {
                                id = R.id.header;
                                if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.header) != null) {
                                    id = R.id.importLichess;
                                    MaterialButton importLichess = (MaterialButton) ViewFinder.findChildViewById(view, R.id.importLichess);
                                    if (importLichess != null) {
                                        id = R.id.losses;
                                        Chip losses = (Chip) ViewFinder.findChildViewById(view, R.id.losses);
                                        if (losses != null) {
                                            id = R.id.search;
                                            TextInputEditText search = (TextInputEditText) ViewFinder.findChildViewById(view, R.id.search);
                                            if (search != null) {
                                                id = R.id.stats;
                                                TextView stats = (TextView) ViewFinder.findChildViewById(view, R.id.stats);
                                                if (stats != null) {
                                                    id = R.id.swipe;
                                                    SwipeRefreshLayout swipe = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, R.id.swipe);
                                                    if (swipe != null) {
                                                        id = R.id.wins;
                                                        Chip wins = (Chip) ViewFinder.findChildViewById(view, R.id.wins);
                                                        if (wins != null) {
                                                            // The cast requires the layout's top element to be a
                                                            // ConstraintLayout.
                                                            ConstraintLayout root = (ConstraintLayout) view;
                                                            b = new FragmentNotebookBinding(root, addGame, draws, empty,
                                                                    filters, games, importLichess, losses, search, stats,
                                                                    swipe, wins);
                                                            return root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null; getResourceName turns the remembered id into
        // its resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onViewCreated(View v, Bundle st) {
        // The activity's Application must be a GalveMexApplication or this cast fails before any
        // view model exists.
        GalveMexApplication application = (GalveMexApplication) requireActivity().getApplication();
        AppViewModelFactory viewModelFactory = new AppViewModelFactory(application.syncService);
        ViewModelStore store = getViewModelStore();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        ViewModelProvider provider = new ViewModelProvider(store, viewModelFactory, extras);
        Class<NotebookViewModel> modelClass = NotebookViewModel.class;
        String canonicalName = modelClass.getCanonicalName();
        // getCanonicalName returns null only for local and anonymous classes, which cannot form
        // the key below.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the same prefix-plus-canonical-name key that ViewModelProvider.get(Class)
        // builds, so this returns the same NotebookViewModel instance that call would for this
        // fragment's store.
        vm = (NotebookViewModel) provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), modelClass);

        // The adapter, the filter chip group and the result launcher each get their own
        // NotebookCallback wrapping this fragment.
        adapter = new NotebookCardAdapter(new NotebookCallback(this));
        ((RecyclerView) b.games).setAdapter(adapter);
        ((SwipeRefreshLayout) b.swipe).setColorSchemeResources(R.color.brand_primary, R.color.brand_secondary);
        ((SwipeRefreshLayout) b.swipe).setOnRefreshListener(new MultiActionCallback(16, vm));

        ((TextInputEditText) b.search).setOnEditorActionListener(new EditorActionListener(4, this));
        ((ChipGroup) b.filters).setOnCheckedStateChangeListener(new NotebookCallback(this));
        ((ExtendedFloatingActionButton) b.addGame).setOnClickListener(new ClickHandler(this, 0));
        ((MaterialButton) b.importLichess).setOnClickListener(new ClickHandler(this, 1));

        // Observing with the view lifecycle owner ties the observer to this view, so it is removed
        // when the view is destroyed and a recreated view registers a fresh one.
        vm.results.observe(getViewLifecycleOwner(), new LiveDataObserver(3, this));
        // st is null only on a fresh creation; after a state restore no load starts here, and
        // since firstResume also skips the first resume, none starts there either.
        if (st == null) vm.load();
    }

    @Override public final void onResume() {
        super.onResume();
        // نخستین نمایش پس از ساخت صفحه بارگیری را تکرار نمی‌کند.
        if (firstResume) {
            // firstResume is never set back to true, not even in onDestroyView, so only the first
            // resume of this fragment instance is skipped.
            firstResume = false;
            return;
        }
        // firstResume is checked first, so if both flags are set the first resume only clears
        // firstResume and skipResumeRefresh stays set for the next resume.
        if (skipResumeRefresh) {
            skipResumeRefresh = false;
            return;
        }
        // Every other resume reloads with whatever query and resultFilter the view model currently
        // holds.
        if (vm != null) vm.load();
    }

    /**
     * Starts true so the resume that directly follows onViewCreated does not load a second time.
     */
    public boolean firstResume = true;

    @Override public final void onDestroyView() {
        // The fragment can outlive its view, so the binding is released here; b then stays null
        // until the next onCreateView.
        b = null;
        super.onDestroyView();
    }

    /* ─────────── فیلتر / جست‌وجو ─────────── */

    public final void applyFilters() {
        // Checks wins, then losses, then draws, and takes the first checked chip; if both wins and
        // draws are checked the filter is "win", and with none checked it is "all".
        String result = ((Chip) b.wins).isChecked() ? "win"
                : ((Chip) b.losses).isChecked() ? "loss" : ((Chip) b.draws).isChecked() ? "draw" : "all";
        // A null Editable counts as empty text; the text is trimmed before it is stored, so "
        // rook  " becomes "rook" and all-space input becomes an empty query.
        String search = ((TextInputEditText) b.search).getText() == null ? ""
                : ((TextInputEditText) b.search).getText().toString();
        // query and resultFilter are written before load() so that load uses the new values.
        vm.query = search.trim();
        vm.resultFilter = result;
        vm.load();
    }
}
