/*
 * Shows the decision lab tab: onCreateView inflates the layout and checks every required view, and
 * onViewCreated obtains a LabViewModel scoped to this fragment and wires the list adapter, refresh
 * control, create button and filter chips. The view model's summary LiveData is observed with the
 * view's lifecycle, and loadSummary is called on first creation and again on every resume. The
 * binding exists only between onCreateView and onDestroyView, so everything that touches views
 * must run inside that window.
 */
package ir.galvemex.app.ui.lab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.audio.MultiActionCallback;
import app.ui.callbacks.LiveDataObserver;
import app.util.ViewFinder;

import factory.AppViewModelFactory;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.galvemex.app.GalveMexApplication;

import java.util.Objects;

import layout.ActivityCoachBinding;

public final class LabFragment extends Fragment {
    public ActivityCoachBinding binding;
    public LabViewModel viewModel;
    public DecisionPositionAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ir.galvemex.app.R.layout.fragment_lab, container, false);
        // Each ID is stored before its lookup so the exception names the first view not found.
        int missingId = ir.galvemex.app.R.id.all;
        // The all chip and the header layout are required to exist, yet the binding does not keep
        // references to them.
        if ((Chip) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.all) != null) {
            missingId = ir.galvemex.app.R.id.createFromGame;
            MaterialButton createFromGame = (MaterialButton) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.createFromGame);
            if (createFromGame != null) {
                missingId = ir.galvemex.app.R.id.empty;
                TextView empty = (TextView) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.empty);
                if (empty != null) {
                    missingId = ir.galvemex.app.R.id.filters;
                    ChipGroup filters = (ChipGroup) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.filters);
                    if (filters != null) {
                        missingId = ir.galvemex.app.R.id.header;
                        if ((LinearLayout) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.header) != null) {
                            missingId = ir.galvemex.app.R.id.mastered;
                            Chip mastered = (Chip) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.mastered);
                            if (mastered != null) {
                                missingId = ir.galvemex.app.R.id.masteredCount;
                                TextView masteredCount = (TextView) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.masteredCount);
                                if (masteredCount != null) {
                                    missingId = ir.galvemex.app.R.id.newCount;
                                    TextView newCount = (TextView) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.newCount);
                                    if (newCount != null) {
                                        missingId = ir.galvemex.app.R.id.newPositions;
                                        Chip newPositions = (Chip) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.newPositions);
                                        if (newPositions != null) {
                                            missingId = ir.galvemex.app.R.id.positions;
                                            RecyclerView positions = (RecyclerView) ViewFinder.findChildViewById(view,
                                                    ir.galvemex.app.R.id.positions);
                                            if (positions != null) {
                                                missingId = ir.galvemex.app.R.id.practicing;
                                                Chip practicing = (Chip) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.practicing);
                                                if (practicing != null) {
                                                    missingId = ir.galvemex.app.R.id.practicingCount;
                                                    TextView practicingCount = (TextView) ViewFinder.findChildViewById(view,
                                                            ir.galvemex.app.R.id.practicingCount);
                                                    if (practicingCount != null) {
                                                        missingId = ir.galvemex.app.R.id.swipe;
                                                        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ViewFinder.findChildViewById(view,
                                                                ir.galvemex.app.R.id.swipe);
                                                        if (swipe != null) {
                                                            ConstraintLayout root;
                                                            binding = new ActivityCoachBinding(root = (ConstraintLayout) view, createFromGame,
                                                                    empty, filters, mastered, masteredCount, newCount, newPositions, positions,
                                                                    practicing, practicingCount, swipe);
                                                            // Returning the root here makes it the view passed
                                                            // to onViewCreated, which relies on binding already
                                                            // being set.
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
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // The fragment can outlive its view, so the binding is dropped here to stop holding views
        // that are being destroyed.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads the summary each time the fragment resumes; the null check skips this when no
        // view model has been obtained.
        if (viewModel != null) viewModel.loadSummary();
    }

    @Override
    public final void onViewCreated(View view, Bundle state) {
        GalveMexApplication app = (GalveMexApplication) requireActivity().getApplication();
        // The factory is built on the application's syncService, so the view model uses the same
        // service as the rest of the app.
        AppViewModelFactory factory = new AppViewModelFactory(app.syncService);
        ViewModelStore store = getViewModelStore();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        // Scoping the provider to this fragment's ViewModelStore keeps one LabViewModel alive
        // across configuration changes of this fragment.
        ViewModelProvider resolver = new ViewModelProvider(store, factory, extras);
        Class<LabViewModel> modelClass = LabViewModel.class;
        String name = modelClass.getCanonicalName();
        // Local and anonymous classes have no canonical name, so no key can be formed for them.
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key follows the provider's default-key format, so this returns the same instance
        // that get(LabViewModel.class) would give.
        viewModel = (LabViewModel) resolver.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name), modelClass);
        // The adapter is given a FilterChipListener tied to this fragment, the same listener class
        // later attached to the chip group.
        adapter = new DecisionPositionAdapter(new FilterChipListener(this));
        ((RecyclerView) binding.positions).setAdapter(adapter);
        ((SwipeRefreshLayout) binding.swipeRefresh).setColorSchemeResources(ir.galvemex.app.R.color.brand_primary, ir.galvemex.app.R.color.brand_secondary);
        // The view model is copied to a local and null-checked before it becomes the refresh
        // callback's target, so the callback never holds a null model.
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) binding.swipeRefresh;
        LabViewModel model = viewModel;
        Objects.requireNonNull(model);
        swipeRefresh.setOnRefreshListener(new MultiActionCallback(21, model));
        ((MaterialButton) binding.createFromGame).setOnClickListener(new LabClickListener(this, 0));
        ((ChipGroup) binding.filters).setOnCheckedStateChangeListener(new FilterChipListener(this));
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so summary updates never reach a cleared binding.
        viewModel.summary.observe(getViewLifecycleOwner(), new LiveDataObserver(5, this));
        // Loads only on first creation; after recreation the retained view model's LiveData
        // redelivers its last summary to the new observer.
        if (state == null) viewModel.loadSummary();
    }
}
