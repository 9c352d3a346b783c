/*
 * Keeps a set of page object providers and exposes it as RxJava observables that re-emit when the
 * set changes. A BehaviorProcessor carries content-free update signals, and the listener
 * collection's change callback pushes a new one. Each observer maps every signal to a fresh
 * snapshot list, either of all providers or of those that apply to one page. Because the processor
 * is seeded, a new subscriber gets the current list at once.
 */
package com.pspdfkit.internal.views.drawables;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.rx.Signal;
import com.pspdfkit.ui.PageObjectProvider;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.processors.BehaviorProcessor;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PageObjectProviderCollection<T extends PageObjectProvider> {
    /**
     * Seeded with one signal so every subscriber receives an initial emission; signals carry no
     * data and only trigger a new snapshot.
     */
    private final BehaviorProcessor<Signal> update = BehaviorProcessor.createDefault(Signal.signal());

    /**
     * The collection of registered page object providers. Any change emits a new update signal.
     */
    private final ListenerCollection<T> pageObjectProviders = new ListenerCollection<>(t -> update.onNext(Signal.signal()));

    /**
     * Only the subscription, including the replay of the latest signal, runs here; later signals
     * are mapped on whichever thread calls onNext.
     */
    private final Scheduler backgroundScheduler;

    /**
     * Lets a scheduler be injected; the public constructor uses the computation scheduler.
     */
    PageObjectProviderCollection(Scheduler backgroundScheduler) {
        this.backgroundScheduler = backgroundScheduler;
    }

    public PageObjectProviderCollection() {
        this(Schedulers.computation());
    }

    /**
     * Adds a {@link PageObjectProvider} to this provider collection.
     */
    public void addProvider(@NonNull T pageObjectProvider) {
        Preconditions.requireArgumentNotNull(pageObjectProvider, "provider");
        pageObjectProviders.add(pageObjectProvider);
    }

    /**
     * Removes a {@link PageObjectProvider} from this provider collection.
     */
    public void removeProvider(@NonNull T pageObjectProvider) {
        Preconditions.requireArgumentNotNull(pageObjectProvider, "provider");
        pageObjectProviders.remove(pageObjectProvider);
    }

    /**
     * Returns all {@link PageObjectProvider}s that provide page objects for the passed in page.
     */
    @NonNull
    public Observable<List<T>> observeProvidersForPage(int pageIndex) {
        // Each emission builds a new filtered list, so it reflects the providers registered at
        // that moment.
        return update.toObservable().map(getProvidersForPage(pageIndex)).subscribeOn(backgroundScheduler);
    }

    @NonNull
    public Observable<List<T>> observeAllProviders() {
        return update.toObservable().map(getProviders()).subscribeOn(backgroundScheduler);
    }

    @NonNull
    private Function<Signal, List<T>> getProviders() {
        // Copied into a new list, so consumers holding an emitted list do not see later changes.
        return signal -> new ArrayList<>(pageObjectProviders.get());
    }

    @NonNull
    private Function<Signal, List<T>> getProvidersForPage(final int pageIndex) {
        return signal -> {
            final List<T> result = new ArrayList<>();
            for (final T provider : pageObjectProviders) {
                final Set<Integer> filteredPages = provider.getFilteredPages();
                // The NO_FILTERED_PAGES sentinel is compared by identity and means the provider
                // applies to every page; any other set goes through contains. Example: filtered
                // pages {0, 2} include the provider for page 2 but not for page 1.
                if (filteredPages == PdfDrawableProvider.NO_FILTERED_PAGES || filteredPages.contains(pageIndex)) {
                    result.add(provider);
                }
            }
            return result;
        };
    }
}
