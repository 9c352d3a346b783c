package com.pspdfkit.internal.forms;

import android.util.SparseArray;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.internal.jni.NativeFormField;
import com.pspdfkit.internal.jni.NativeFormManager;
import com.pspdfkit.internal.jni.NativeTabOrder;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class caching {@link FormField}s and {@link FormElement}s for {@link NativeFormManager}.
 * It reads list of form fields from native code and caches it for further usage.
 * There is also function for adding newly added form field to the cache.
 */
public final class FormCache {

    /**
     * Number of document sources; every per-source list below is sized to it and indexed from 0.
     */
    private final int providersCount;
    private final NativeFormManager nativeFormManager;
    private final InternalPdfDocument document;
    private final InternalFormProvider formProvider;

    /**
     * For each document source we have a map of form fields.
     */
    private final List<Map<String, FormField>> formFieldsCache;

    /**
     * This is a list of all form fields from all document sources.
     */
    private final List<FormField> formFields;

    /**
     * For each document source we have a map of form elements.
     */
    private final List<SparseArray<FormElement>> formElementsCache;

    /**
     * This is a list of all form elements from all document sources.
     */
    private final List<FormElement> formElements;

    /**
     * For each document source we have a list of form elements ordered by tab order.
     */
    private final List<List<FormElement>> tabOrderCache;

    /**
     * Creates new {@link FormCache} for given {@link NativeFormManager}.
     *
     * @param nativeFormManager A {@link NativeFormManager} for which {@link FormCache} will be created.
     */
    public FormCache(
            final InternalFormProvider formProvider,
            final InternalPdfDocument document,
            final NativeFormManager nativeFormManager) {
        this.formProvider = formProvider;
        this.document = document;
        this.nativeFormManager = nativeFormManager;
        this.providersCount = document.getDocumentSources().size();
        this.formFieldsCache = new ArrayList<>(providersCount);
        this.formFields = new ArrayList<>();
        this.formElementsCache = new ArrayList<>(providersCount);
        this.formElements = new ArrayList<>();
        this.tabOrderCache = new ArrayList<>(providersCount);

        // One empty slot per source is created up front so later get(i) calls never go out of
        // range.
        for (int i = 0; i < providersCount; i++) {
            this.formFieldsCache.add(new HashMap<>());
            this.formElementsCache.add(new SparseArray<>());
            this.tabOrderCache.add(Collections.emptyList());
        }

        // Order matters: elements are built from the cached fields, and tab order looks elements
        // up by object number.
        readNativeFormFields();
        createFormElements();
        calculateTabOrder();
    }

    /**
     * Iterates over the form fields in the document and creates a {@link FormField} for each one.
     * Adds it to the cache.
     */
    private void readNativeFormFields() {
        final ArrayList<ArrayList<NativeFormField>> fields = nativeFormManager.getFormFields();
        // A null result from native code leaves every source empty rather than failing
        // construction.
        if (fields == null) {
            return;
        }

        for (int i = 0; i < fields.size(); i++) {
            final List<NativeFormField> documentFields = fields.get(i);
            final Map<String, FormField> fieldsMap = formFieldsCache.get(i);
            for (NativeFormField nativeFormField : documentFields) {
                final FormField formField = formProvider.createFormField(i, nativeFormField);
                // A repeated fully qualified name overwrites the map entry but is still appended
                // to formFields, so the list can hold both.
                fieldsMap.put(formField.getFullyQualifiedName(), formField);
                formFields.add(formField);
            }
        }
    }

    /**
     * Creates {@link FormElement}s for all {@link FormField}s in all document sources.
     */
    private void createFormElements() {
        for (int i = 0; i < providersCount; i++) {
            // Works on a copy of the map values, because the loop below may remove fields from
            // that map.
            final List<FormField> formFields = getFormFields(i);
            createFormElements(formFields, i);
        }
    }

    /**
     * Creates {@link FormElement}s for given {@link FormField}s for the given document source.
     *
     * @param formFields List of {@link FormField}s for which to create {@link FormElement}s.
     */
    private void createFormElements(final List<FormField> formFields, final int documentSourceIndex) {
        if (formFields.isEmpty()) {
            return;
        }

        final SparseArray<FormElement> elementsMap = formElementsCache.get(documentSourceIndex);
        for (FormField formField : formFields) {
            final List<WidgetAnnotation> annotations =
                    document.getAnnotationProvider().getWidgetAnnotations(formField);

            final List<FormElement> elements = new ArrayList<>(annotations.size());

            for (WidgetAnnotation annotation : annotations) {
                if (annotation == null) {
                    continue;
                }
                // Elements are keyed by annotation object number, so a widget already seen is
                // reused instead of recreated.
                FormElement element = elementsMap.get(annotation.getObjectNumber());
                if (element == null) {
                    element = formProvider.createFormElement(formField, annotation);
                    elementsMap.put(annotation.getObjectNumber(), element);
                    formElements.add(element);
                }
                elements.add(element);
            }

            // Fields with no usable widget are dropped from both the flat list and the per-source
            // map.
            if (elements.isEmpty()) {
                //Removing form field cause it has no elements.
                this.formFields.remove(formField);
                formFieldsCache.get(documentSourceIndex).remove(formField.getFullyQualifiedName());
            } else {
                formProvider.attachFormElement(formField, elements);
            }
        }
    }

    /**
     * Returns the {@link FormField} corresponding to the fully qualified name, if it exists.
     *
     * @param fullyQualifiedName The fully qualified name of the requested {@link FormField}.
     * @return Returns the {@link FormField} corresponding to the fully qualified name, if it exists.
     */
    public FormField getFieldByFullyQualifiedName(final int documentSourceIndex, final String fullyQualifiedName) {
        final Map<String, FormField> formFields = formFieldsCache.get(documentSourceIndex);
        return formFields != null ? formFields.get(fullyQualifiedName) : null;
    }

    /**
     * Returns list of {@link FormField}s for a given document source.
     *
     * @return List of {@link FormField}s for a given document source.
     */
    private List<FormField> getFormFields(final int documentSourceIndex) {
        final Map<String, FormField> formFields = formFieldsCache.get(documentSourceIndex);
        return formFields != null ? new ArrayList<>(formFields.values()) : Collections.emptyList();
    }

    /**
     * Returns list of {@link FormField}s for all document sources.
     *
     * @return List of {@link FormField}s for all document sources.
     */
    public List<FormField> getFormFields() {
        return formFields;
    }

    /**
     * Returns list of {@link FormElement}s for all document sources.
     *
     * @return List of {@link FormElement}s for all document sources.
     */
    public List<FormElement> getFormElements() {
        return formElements;
    }

    /**
     * Returns {@link FormElement} for a given {@link WidgetAnnotation}, if it exists.
     *
     * @param annotation {@link WidgetAnnotation} for which the {@link FormElement} will be returned.
     * @return {@link FormElement} for a given {@link WidgetAnnotation}, if it exists.
     */
    public FormElement getFormElementForAnnotation(final WidgetAnnotation annotation) {
        // The page index is mapped to its owning document source because object numbers are only
        // unique within one source.
        return getFormElementForAnnotation(document.getProviderIndex(annotation.getPageIndex()), annotation.getObjectNumber());
    }

    FormElement getFormElementForAnnotation(final int documentSourceIndex, final int objectNumber) {
        return formElementsCache.get(documentSourceIndex).get(objectNumber);
    }

    /**
     * Returns list of {@link FormElement}s for all document sources ordered by tab order.
     *
     * @return List of {@link FormElement}s for all document sources ordered by tab order.
     */
    public List<FormElement> getTabOrder() {
        List<FormElement> result = new ArrayList<>();
        for (List<FormElement> elements : tabOrderCache) {
            result.addAll(elements);
        }
        return result;
    }

    /**
     * Call this method when new {@link NativeFormField} is created in the document.
     * Adds new {@link FormField} to the cache.
     *
     * @param documentSourceIndex The document source index for which the {@link FormField} will be added.
     * @param nativeFormField The newly created {@link NativeFormField} for which an {@link FormField} will be added to the cache, if needed.
     */
    public FormField onFormFieldAdded(final int documentSourceIndex, final NativeFormField nativeFormField) {
        // Native fields are keyed by FQN, the same key used when the map was filled.
        FormField formField = formFieldsCache.get(documentSourceIndex).get(nativeFormField.getFQN());
        if (formField == null) {
            formField = formProvider.createFormField(documentSourceIndex, nativeFormField);
            formFieldsCache.get(documentSourceIndex).put(formField.getFullyQualifiedName(), formField);
            formFields.add(formField);
        }
        // Runs even when the field was already cached, so new widgets of an existing field get
        // elements too.
        createFormElements(Collections.singletonList(formField), documentSourceIndex);

        return formField;
    }

    /**
     * Call this method when a {@link NativeFormField} is deleted from a document.
     * Removes it from the cache.
     *
     * @param documentSourceIndex The document source index for which the {@link FormField} will be removed.
     * @param nativeFormField {@link NativeFormField} that will be removed from {@link FormField} cache.
     */
    public void onFormFieldRemoved(final int documentSourceIndex, final NativeFormField nativeFormField) {
        // The field and its elements are removed from the field and element caches.
        FormField formField = formFieldsCache.get(documentSourceIndex).get(nativeFormField.getFQN());
        if (formField != null) {
            formFieldsCache.get(documentSourceIndex).remove(formField.getFullyQualifiedName());
            formFields.remove(formField);
            final SparseArray<FormElement> elementsMap = formElementsCache.get(documentSourceIndex);
            for (int i = elementsMap.size() - 1; i >= 0; i--) {
                final FormElement element = elementsMap.valueAt(i);
                if (element.getFormField() == formField) {
                    elementsMap.removeAt(i);
                    formElements.remove(element);
                }
            }
        }
    }

    private void calculateTabOrder() {
        for (int i = 0; i < providersCount; i++) {
            onTabOrderChanged(i);
        }
    }

    void onTabOrderChanged(final int documentSourceIndex) {
        final NativeTabOrder tabOrder = nativeFormManager.getTabOrderForProvider(documentSourceIndex);
        // An empty or missing native order leaves the previously cached order for this source
        // untouched.
        if (tabOrder.getWidgetIDs() == null || tabOrder.getWidgetIDs().isEmpty()) {
            return;
        }
        final SparseArray<FormElement> formElements = formElementsCache.get(documentSourceIndex);
        final List<FormElement> tabOrderElements = new ArrayList<>(tabOrder.getWidgetIDs().size());
        FormElement previousElement = null;
        // IDs with no matching element are skipped, and the chain links the next found element to
        // the last found one.
        for (Integer objectNumber : tabOrder.getWidgetIDs()) {
            FormElement element = formElements.get(objectNumber);
            if (element != null) {
                // The first element receives a null previous, so any earlier cross-source link is
                // cleared before rejoining below.
                element.setPreviousElement(previousElement);
                if (previousElement != null) {
                    previousElement.setNextElement(element);
                }
                tabOrderElements.add(element);
                previousElement = element;
            }
        }
        if (previousElement != null) {
            previousElement.setNextElement(null);
        }
        tabOrderCache.set(documentSourceIndex, tabOrderElements);

        // Changing tab order for one specific documentSourceIndex we might need to join it with the previous and next one.
        joinTabOrders(documentSourceIndex - 1, documentSourceIndex);
        joinTabOrders(documentSourceIndex, documentSourceIndex + 1);
    }

    private void joinTabOrders(final int leftDocumentSourceIndex, final int rightDocumentSourceIndex) {
        // Out-of-range pairs at either end are ignored, so calls from source 0 or the last source
        // are harmless.
        if (leftDocumentSourceIndex < 0 || rightDocumentSourceIndex >= providersCount) {
            return;
        }

        int left = leftDocumentSourceIndex;
        List<FormElement> leftTabOrder = tabOrderCache.get(left);
        // Walks left past empty sources to reach the nearest non-empty order. Example: with
        // sources 0 to 3 and source 1 empty, joining 1 and 2 links source 0's last element to
        // source 2's first.
        while (left > 0 && leftTabOrder.isEmpty()) {
            leftTabOrder = tabOrderCache.get(--left);
        }

        if (leftTabOrder.isEmpty()) {
            return;
        }

        int right = rightDocumentSourceIndex;
        List<FormElement> rightTabOrder = tabOrderCache.get(right);
        // Pre-increment checks the next index before reading, so the search stops at
        // providersCount without going past the end.
        while (++right < providersCount && rightTabOrder.isEmpty()) {
            rightTabOrder = tabOrderCache.get(right);
        }

        if (rightTabOrder.isEmpty()) {
            return;
        }

        final FormElement last = leftTabOrder.get(leftTabOrder.size() - 1);
        final FormElement first = rightTabOrder.get(0);
        last.setNextElement(first);
        first.setPreviousElement(last);
    }
}
