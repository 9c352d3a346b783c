/*
 * Decides whether the license and the configuration allow annotation, form, measurement, content
 * editing, reply and signature actions. The checks are layered. Document-level checks need a
 * non-null, writable internal document with the right permission, then defer to configuration
 * checks. Configuration checks in turn defer to per-feature license checks. License answers are
 * kept per feature in a map under the instance lock until release clears it. Signature
 * availability is read from the license on every access and can be lowered to legacy by a metadata
 * flag.
 */
package com.pspdfkit.internal.utilities

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.shapedetector.ShapeDetector
import com.pspdfkit.internal.jni.NativeLicense
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.jni.NativeSignatureFeatureAvailability
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import java.util.EnumSet

internal open class Features {
    /**
     * Holds one answer per feature, false as well as true, so a feature's answer stays fixed until
     * release runs.
     */
    private val licenseCache = LinkedHashMap<NativeLicenseFeatures, Boolean>()

    @Synchronized
    fun release() {
        // After clearing, the next check of each feature asks the native license again.
        licenseCache.clear()
    }

    /** Checks the cache for license feature. Queries license if it is not present in cache.  */
    @Synchronized
    open fun hasLicenseFeature(feature: NativeLicenseFeatures): Boolean {
        // Null means the feature was never queried; a cached false is returned as is and not
        // queried again.
        var hasFeature = licenseCache[feature]
        if (hasFeature == null) {
            // The query uses a single-element set, so the answer covers only this feature.
            hasFeature = NativeLicense.license().supportsFeatures(EnumSet.of(feature))
            licenseCache[feature] = hasFeature
        }
        return hasFeature
    }

    @Synchronized
    open fun canEditAnnotationsOrSignaturesWithLicense(): Boolean {
        // Either feature is enough, so a license with electronic signatures but no annotation
        // editing still passes.
        return hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING) || hasLicenseFeature(
            NativeLicenseFeatures.ELECTRONIC_SIGNATURES
        )
    }

    @Synchronized
    open fun canEditAnnotationWithLicense(annotation: Annotation): Boolean {
        // With annotation editing, measurement annotations also need MEASUREMENT_TOOLS and
        // redactions need REDACTION. Without it, only signature annotations can pass, through
        // ELECTRONIC_SIGNATURES. For example, a signature annotation under a signatures-only
        // license yields true.
        val hasAnnotationEditing = hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING)
        if (hasAnnotationEditing) {
            if (annotation.isMeasurement && !hasLicenseFeature(NativeLicenseFeatures.MEASUREMENT_TOOLS)) {
                return false
            }
            if (annotation.type === AnnotationType.REDACT && !hasLicenseFeature(
                    NativeLicenseFeatures.REDACTION
                )
            ) {
                return false
            }
        } else if (annotation.isSignature) {
            // Without annotation editing, signatures can still be edited with electronic signatures.
            return hasLicenseFeature(NativeLicenseFeatures.ELECTRONIC_SIGNATURES)
        }
        // This is true when the extra checks passed, and false for a non-signature annotation
        // without annotation editing.
        return hasAnnotationEditing
    }

    @Synchronized
    open fun canEditAnnotationsAndIsEnabled(configuration: PdfConfiguration): Boolean {
        // The license part accepts annotation editing or electronic signatures, and the
        // configuration switch must also be on.
        return canEditAnnotationsOrSignaturesWithLicense() && configuration.isAnnotationEditingEnabled
    }

    /**
     * Whether the user is allowed to edit annotations in the given configuration and for the given
     * document.
     *
     * Requires the document to allow editing.
     */
    @Synchronized
    fun canEditAnnotationsAndIsEnabled(
        configuration: PdfConfiguration,
        document: PdfDocument?
    ): Boolean {
        // Any document that is not an InternalPdfDocument fails, because the safe cast gives null
        // and null == true is false. A read-only document fails too.
        return document != null && document.hasPermission(DocumentPermissions.ANNOTATIONS_AND_FORMS) && (document as? InternalPdfDocument)?.isReadOnly?.not() == true && canEditAnnotationsAndIsEnabled(
            configuration
        )
    }

    @Synchronized
    fun hasAnnotationsLicenseAndIsEnabled(configuration: PdfConfiguration): Boolean {
        // Unlike canEditAnnotationsAndIsEnabled, a license with electronic signatures alone does
        // not satisfy this.
        return hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING) && configuration.isAnnotationEditingEnabled
    }

    /**
     * This is not synchronized itself, but hasLicenseFeature takes the instance lock for the cache
     * access.
     */
    fun hasContentEditingLicenseAndIsEnabled(configuration: PdfConfiguration): Boolean {
        return hasLicenseFeature(NativeLicenseFeatures.CONTENT_EDITING) && configuration.isContentEditingEnabled
    }

    /** Whether the user is allowed to edit the annotation type in the given configuration.  */
    @Synchronized
    open fun canEditAnnotationType(
        configuration: PdfConfiguration,
        annotationType: AnnotationType
    ): Boolean {
        val canEditAnnotations = canEditAnnotationsAndIsEnabled(configuration)

        // Doesn't make sense to check the edit annotations list.
        if (!canEditAnnotations) {
            return false
        }
        // Redactions need the REDACTION license on top of general editing.
        if (annotationType === AnnotationType.REDACT && !hasLicenseFeature(NativeLicenseFeatures.REDACTION)) {
            return false
        }
        val editableAnnotations = configuration.editableAnnotationTypes
        // An empty editable-types list allows every type; for example, an empty list with INK
        // gives true.
        return if (editableAnnotations.isEmpty()) {
            true
        } else editableAnnotations.contains(annotationType)
    }

    /** Whether the user is allowed to edit the provided annotation.  */
    @Synchronized
    open fun canEditAnnotation(configuration: PdfConfiguration, annotation: Annotation): Boolean {
        // The license check sees the annotation itself, so measurement and signature rules apply
        // before the type check.
        if (!canEditAnnotationWithLicense(annotation)) {
            return false
        }
        val annotationType = annotation.type
        return canEditAnnotationType(configuration, annotationType)
    }

    /** Whether the user is allowed to use the supplied AnnotationTool in the given configuration.  */
    fun canUseAnnotationTool(
        configuration: PdfConfiguration,
        annotationTool: AnnotationTool
    ): Boolean {
        val canEditAnnotations = canEditAnnotationsAndIsEnabled(configuration)

        // Doesn't make sense to check the edit annotations list.
        if (!canEditAnnotations) {
            return false
        }
        // NONE is allowed whenever editing is enabled, whatever the two configuration lists hold.
        if (annotationTool === AnnotationTool.NONE) {
            return true
        }
        val editableAnnotations = configuration.editableAnnotationTypes
        val allowedAnnotations = configuration.enabledAnnotationTools
        // The mapped type is only used by the editable-types check below, which the eraser,
        // multi-selection and signature tools never reach.
        val type = annotationTool.toAnnotationType()

        // The allowedAnnotations can be empty in which case we just ignore the check.
        // This check needs happen for the special case tools: Eraser, MultiSelection and the Signature tool.
        val isInAllowedAnnotations =
            allowedAnnotations.isEmpty() || allowedAnnotations.contains(annotationTool)
        // The eraser and multi-selection tools depend only on the enabled-tools list. The
        // editable-types list is never consulted for them.
        if (annotationTool === AnnotationTool.ERASER) {
            return isInAllowedAnnotations
        }
        if (annotationTool === AnnotationTool.ANNOTATION_MULTI_SELECTION) {
            return isInAllowedAnnotations
        }
        if (annotationTool === AnnotationTool.SIGNATURE) {
            return isElectronicSignaturesAvailable && isInAllowedAnnotations
        }
        // A non-empty editable-types list blocks any remaining tool whose mapped type is not in
        // it.
        if (!editableAnnotations.isEmpty() && !editableAnnotations.contains(type)) {
            return false
        }
        return when (annotationTool) {
            AnnotationTool.REDACTION -> isInAllowedAnnotations && hasLicenseFeature(NativeLicenseFeatures.REDACTION)
            AnnotationTool.MAGIC_INK -> isInAllowedAnnotations && ShapeDetector.isSupported()
            AnnotationTool.SOUND -> isInAllowedAnnotations && canRecordAudio()
            AnnotationTool.MEASUREMENT_DISTANCE, AnnotationTool.MEASUREMENT_PERIMETER, AnnotationTool.MEASUREMENT_AREA_POLYGON, AnnotationTool.MEASUREMENT_AREA_ELLIPSE, AnnotationTool.MEASUREMENT_AREA_RECT -> isInAllowedAnnotations && hasMeasurementsLicenseAndIsEnabled(
                configuration
            )
            // Scale calibration ignores the enabled-tools list and needs only the measurement
            // license and switch.
            AnnotationTool.MEASUREMENT_SCALE_CALIBRATION -> hasMeasurementsLicenseAndIsEnabled(
                configuration
            )
            else -> isInAllowedAnnotations
        }
    }

    @Synchronized
    fun hasAnnotationRepliesLicenseAndIsEnabled(configuration: PdfConfiguration): Boolean {
        // Any reply-features value other than DISABLED counts as enabled.
        return hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_REPLIES) && configuration.annotationReplyFeatures !== AnnotationReplyFeatures.DISABLED
    }

    @Synchronized
    fun hasFormsLicenseAndIsEnabled(configuration: PdfConfiguration): Boolean {
        return hasLicenseFeature(NativeLicenseFeatures.ACRO_FORMS) && configuration.isFormEditingEnabled
    }

    /**
     * Whether the user is allowed to use forms in the given configuration and for the given
     * document.
     *
     * Requires the document to allow editing and filling forms.
     */
    @Synchronized
    fun hasFormsLicenseAndIsEnabled(configuration: PdfConfiguration, document: PdfDocument?): Boolean {
        // Either permission is enough, so a document that only allows filling forms passes.
        // Non-internal and read-only documents fail as in the annotation check.
        return document != null && (document as? InternalPdfDocument)?.isReadOnly?.not() == true && (document.hasPermission(
            DocumentPermissions.ANNOTATIONS_AND_FORMS
        ) || document.hasPermission(DocumentPermissions.FILL_FORMS)) && hasFormsLicenseAndIsEnabled(
            configuration
        )
    }

    @Synchronized
    fun hasMeasurementsLicenseAndIsEnabled(configuration: PdfConfiguration): Boolean {
        return hasLicenseFeature(NativeLicenseFeatures.MEASUREMENT_TOOLS) && configuration.isMeasurementsEnabled
    }

    private fun canRecordAudio(): Boolean {
        // Audio capability is judged with the application context from ApplicationContextProvider.
        return com.pspdfkit.internal.audio.recording.canRecordAudio(ApplicationContextProvider.applicationContext)
    }

    @get:Synchronized
    val electronicSignatureFeatureAvailability: NativeSignatureFeatureAvailability
        get() {
            // This is not cached, so every access queries the license again.
            val availability =
                NativeLicense.license().signatureFeatureAvailability()
            // Only ELECTRONICSIGNATURES is lowered to legacy by the flag; NONE and
            // LEGACYSIGNATURES pass through unchanged.
            return if (availability === NativeSignatureFeatureAvailability.ELECTRONICSIGNATURES && Modules.getMetaData()
                    .forceLegacySignaturesFlag
            ) {
                NativeSignatureFeatureAvailability.LEGACYSIGNATURES
            } else availability
        }
    /**
     * Legacy signatures count as available here, so only NONE gives false.
     */
    val isElectronicSignaturesAvailable: Boolean
        get() = electronicSignatureFeatureAvailability !== NativeSignatureFeatureAvailability.NONE

    @Synchronized
    fun hasElectronicSignaturesButNotAnnotations(): Boolean {
        // True for a license that has signatures but no annotation editing, such as one with only
        // legacy signatures.
        return !hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING) && isElectronicSignaturesAvailable
    }

    /**
     * False for legacy availability, including when the metadata flag forces legacy over
     * electronic signatures.
     */
    @get:Synchronized
    open val isElectronicSignatureComponentAvailable: Boolean
        get() = electronicSignatureFeatureAvailability === NativeSignatureFeatureAvailability.ELECTRONICSIGNATURES

    fun isUsingLegacySignatures(): Boolean {
        // Also true when the metadata flag lowered an electronic-signatures license to legacy.
        return electronicSignatureFeatureAvailability === NativeSignatureFeatureAvailability.LEGACYSIGNATURES
    }
}
