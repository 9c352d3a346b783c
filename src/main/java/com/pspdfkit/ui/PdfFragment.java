package com.pspdfkit.ui;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.audio.AudioModeManagerImpl;
import com.pspdfkit.internal.annotations.configuration.AnnotationConfigurationRegistryImpl;
import com.pspdfkit.internal.annotations.configuration.NoteAnnotationConfigurationImpl;
import com.pspdfkit.internal.annotations.configuration.StampAnnotationConfigurationImpl;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.scrolling.DocumentScrollListener;
import com.pspdfkit.ui.audio.AudioModeManager;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.special_mode.manager.FormManager;
import com.pspdfkit.utils.PdfLog;

import java.util.Collections;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Shows a PDF document: it opens the document from its uri, shows its pages through a
 * {@link PdfFragmentViewCoordinator}, and tells its listeners when the document has loaded, the
 * page changes and form elements are clicked or updated.
 */
public class PdfFragment extends Fragment implements FormManager, DocumentListener, DocumentScrollListener {

    /**
     * Only the uri travels in the arguments, so it is there again when the system recreates the
     * fragment.
     */
    private static final String ARG_DOCUMENT_URI = "PSPDFKit.DocumentUri";

    private final ListenerCollection<DocumentListener> documentListeners = new ListenerCollection<>();
    private final ListenerCollection<OnFormElementUpdatedListener> formElementUpdatedListeners = new ListenerCollection<>();
    private final ListenerCollection<OnFormElementClickedListener> formElementClickedListeners = new ListenerCollection<>();
    /** Annotations are only changed by annotation editing, a licence feature refused here. */
    private final ListenerCollection<AnnotationProvider.OnAnnotationUpdatedListener> annotationUpdatedListeners = new ListenerCollection<>();
    /**
     * Built with this fragment during construction, before it is attached.
     */
    private final AudioModeManager audioModeManager = new AudioModeManagerImpl(this);
    private final AnnotationConfigurationRegistryImpl annotationConfiguration = new AnnotationConfigurationRegistryImpl();

    @NonNull
    private PdfConfiguration configuration = new PdfConfiguration();
    @Nullable
    private PdfFragmentViewCoordinator viewCoordinator;
    @Nullable
    private InternalPdfDocument document;
    @Nullable
    private Disposable documentLoading;
    /** Set once the document view has told that the document is shown. */
    private boolean documentLoaded;

    /** A fragment that opens and shows the document at the uri (a file uri or a path). */
    @NonNull
    public static PdfFragment newInstance(@NonNull Uri documentUri, @NonNull PdfConfiguration configuration) {
        final PdfFragment fragment = new PdfFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_DOCUMENT_URI, documentUri);
        fragment.setArguments(args);
        // The configuration is a plain field: a fragment the system recreates starts with a
        // default PdfConfiguration.
        fragment.configuration = configuration;
        return fragment;
    }

    @NonNull
    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    /** Shows the document with the new configuration (its scroll direction, scroll and layout mode, for one). */
    public void setConfiguration(@NonNull PdfConfiguration configuration) {
        this.configuration = configuration;
        // Before the view exists or the document has loaded, the new configuration is only stored;
        // it applies when the document is next handed to the view.
        if (viewCoordinator != null && document != null) {
            viewCoordinator.setDocument(document);
        }
    }

    /** The shown document, or null while it is loading. */
    @Nullable
    public PdfDocument getDocument() {
        return document;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, not in a field initialiser, because requireContext needs the fragment
        // attached.
        annotationConfiguration.put(AnnotationTool.STAMP, AnnotationToolVariant.defaultVariant(),
                StampAnnotationConfigurationImpl.createDefault(requireContext()));
        annotationConfiguration.put(AnnotationTool.NOTE, AnnotationToolVariant.defaultVariant(),
                NoteAnnotationConfigurationImpl.createDefault(requireContext()));
        final Uri uri = requireArguments().getParcelable(ARG_DOCUMENT_URI);
        // Opened on an IO thread; the result and any error arrive on the main thread, where the
        // views are touched.
        documentLoading = Single.fromCallable(() -> PdfDocumentLoader.openDocument(requireContext(), uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setDocument, e -> {
                    PdfLog.e("PSPDFKit.PdfFragment", e, "Can't open the document %s.", uri);
                    if (viewCoordinator != null) {
                        viewCoordinator.setErrorViewVisible(true);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewCoordinator = new PdfFragmentViewCoordinator(this, null, null, audioModeManager);
        return viewCoordinator.onCreateView(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The document may have loaded before the view existed; it is handed over here, and
        // setDocument covers the other order.
        viewCoordinator.onViewCreated();
        if (document != null) {
            viewCoordinator.setDocument(document);
        }
    }

    private void setDocument(@NonNull PdfDocument pdfDocument) {
        document = (InternalPdfDocument) pdfDocument;
        document.getFormProvider().addOnFormElementUpdatedListener(formElement -> {
            // The element's page shows the new value at once.
            final DocumentView documentView = viewCoordinator == null ? null : viewCoordinator.getDocumentView();
            // The page is null when it isn't laid out; the listeners are still told.
            final PageLayout page = documentView == null ? null : documentView.getChildWithPageIndex(formElement.getAnnotation().getPageIndex());
            if (page != null) {
                page.refreshRendering(null);
            }
            for (OnFormElementUpdatedListener listener : formElementUpdatedListeners) {
                listener.onFormElementUpdated(formElement);
            }
        });
        // No view yet: onViewCreated passes the document on later.
        if (viewCoordinator != null) {
            viewCoordinator.setDocument(document);
        }
    }

    /** Saves the document's changes when the fragment stops, if autosave is on. */
    @Override
    public void onStop() {
        super.onStop();
        // Save failures are logged, not thrown, so stopping goes on.
        if (document != null && configuration.isAutosaveEnabled()) {
            try {
                document.saveIfModified();
            } catch (Exception e) {
                PdfLog.e("PSPDFKit.PdfFragment", e, "Can't save the document.");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCoordinator != null) {
            // The coordinator object is kept; onCreateView replaces it when a view is made again.
            viewCoordinator.destroyViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a load still running from calling setDocument on a destroyed fragment.
        documentLoading = RxJavaUtils.safelyDispose(documentLoading);
    }

    /** The current page, or -1 before the document is shown. */
    public int getPageIndex() {
        return viewCoordinator == null ? -1 : viewCoordinator.getPage();
    }

    /** Makes the page current, once the document view is ready. */
    public void setPageIndex(int pageIndex) {
        if (viewCoordinator != null) {
            // Before onCreateView there is no coordinator and the call has no effect.
            viewCoordinator.enqueueOnDocumentViewReady(documentView -> documentView.setPage(pageIndex));
        }
    }

    /** Adds the listener; one added after the document has loaded is told so at once. */
    public void addDocumentListener(@NonNull DocumentListener listener) {
        documentListeners.add(listener);
        // documentLoaded follows the view's callback, not setDocument, so a listener added between
        // the two is told by that callback instead.
        if (documentLoaded && document != null) {
            listener.onDocumentLoaded(document);
        }
    }

    public void removeDocumentListener(@NonNull DocumentListener listener) {
        documentListeners.remove(listener);
    }

    /** The configurations of the annotation tools: the settings new annotations take. */
    @NonNull
    public AnnotationConfigurationRegistry getAnnotationConfiguration() {
        return annotationConfiguration;
    }

    public void addAnnotationToPage(@NonNull Annotation annotation, boolean selectAnnotation) {
        addAnnotationToPage(annotation, selectAnnotation, null);
    }

    /**
     * Puts the new annotation on its page and shows it there, selected if asked (the page editor
     * selects only what the licence lets be edited); then runs the callback, if any.
     */
    public void addAnnotationToPage(@NonNull Annotation annotation, boolean selectAnnotation, @Nullable Runnable onAnnotationAdded) {
        // Before the document has loaded, the annotation is dropped and the callback never runs.
        if (document == null) {
            return;
        }
        document.getAnnotationProvider().addAnnotationToPage(annotation);
        // Listeners learn of the annotation before its page is redrawn.
        for (AnnotationProvider.OnAnnotationUpdatedListener listener : annotationUpdatedListeners) {
            listener.onAnnotationCreated(annotation);
        }
        final DocumentView documentView = viewCoordinator == null ? null : viewCoordinator.getDocumentView();
        // The page is null when it isn't laid out; the annotation is still added and the callback
        // still runs.
        final PageLayout page = documentView == null ? null : documentView.getChildWithPageIndex(annotation.getPageIndex());
        if (page != null) {
            page.getAnnotationRenderingCoordinator().refreshRenderingForAnnotations(Collections.singletonList(annotation), true, null);
            if (selectAnnotation) {
                page.getPageEditor().setSelectedAnnotations(annotation);
            }
        }
        if (onAnnotationAdded != null) {
            onAnnotationAdded.run();
        }
    }

    /**
     * Starts creating annotations with the tool on the shown pages, when the licence and the
     * configuration let it be used. Edits are not recorded: the fragment has no undo.
     */
    public void enterAnnotationCreationMode(@NonNull AnnotationTool annotationTool, @NonNull AnnotationToolVariant toolVariant) {
        // A refused tool only logs a warning; nothing is thrown.
        if (!Modules.getFeatures().canUseAnnotationTool(configuration, annotationTool)) {
            PdfLog.w("PSPDFKit.PdfFragment", "The annotation tool %s can't be used.", annotationTool);
            return;
        }
        final DocumentView documentView = viewCoordinator == null ? null : viewCoordinator.getDocumentView();
        if (documentView == null) {
            return;
        }
        documentView.enterAnnotationCreationMode(new AnnotationCreationSpecialModeHandler(requireContext(), this, edit -> { },
                documentView.getAnnotationEventDispatcher(), annotationTool, toolVariant));
    }

    public void addOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        annotationUpdatedListeners.add(listener);
    }

    /** Tells the annotation listeners that the annotation has changed. */
    public void notifyAnnotationHasChanged(@NonNull Annotation annotation) {
        for (AnnotationProvider.OnAnnotationUpdatedListener listener : annotationUpdatedListeners) {
            listener.onAnnotationUpdated(annotation);
        }
    }

    @Override
    public void addOnFormElementUpdatedListener(@NonNull OnFormElementUpdatedListener listener) {
        formElementUpdatedListeners.add(listener);
    }

    @Override
    public void addOnFormElementClickedListener(@NonNull OnFormElementClickedListener listener) {
        formElementClickedListeners.add(listener);
    }

    /**
     * Tells the click listeners that the element was clicked.
     *
     * @return whether a listener consumed the click.
     */
    public boolean notifyFormElementClicked(@NonNull FormElement formElement) {
        boolean consumed = false;
        for (OnFormElementClickedListener listener : formElementClickedListeners) {
            // The |= operator rather than ||, so every listener is asked even after one consumes
            // the click.
            consumed |= listener.isFormElementClicked(formElement);
        }
        return consumed;
    }

    @Override
    public void onDocumentLoaded(@NonNull PdfDocument document) {
        // Set before the listeners run, so from here on addDocumentListener tells new listeners at
        // once.
        documentLoaded = true;
        for (DocumentListener listener : documentListeners) {
            listener.onDocumentLoaded(document);
        }
    }

    @Override
    public void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
        for (DocumentListener listener : documentListeners) {
            listener.onPageChanged(document, pageIndex);
        }
    }

    @Override
    public boolean onPageClick(@NonNull PdfDocument document, int pageIndex, @Nullable MotionEvent event,
                               @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        boolean consumed = false;
        for (DocumentListener listener : documentListeners) {
            // Every listener gets the tap, as with form clicks; the result is true if any consumed
            // it.
            consumed |= listener.onPageClick(document, pageIndex, event, pagePosition, clickedAnnotation);
        }
        return consumed;
    }
}
