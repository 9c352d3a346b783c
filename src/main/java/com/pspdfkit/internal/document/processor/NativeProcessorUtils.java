package com.pspdfkit.internal.document.processor;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorException;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.core.NativeConvertersKt;
import com.pspdfkit.internal.jni.NativeDocumentSecurityOptions;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.jni.NativePDFVersion;
import com.pspdfkit.internal.jni.NativeProcessorDelegate;
import com.pspdfkit.internal.jni.NativeProcessorErrorType;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.StringUtils;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.core.FlowableEmitter;

public class NativeProcessorUtils {

    private static final String LOG_TAG = "PSPDFKit.Processor";

    /**
     * {@link NativeProcessorDelegate} implementation for {@link PdfProcessor}.
     *
     * @param emitter used to propagate progress updates and exceptions.
     */

    public static NativeProcessorDelegate getNativeProcessorDelegate(final FlowableEmitter<? super PdfProcessor.ProcessorProgress> emitter) {
        return new NativeProcessorDelegate() {
            @Override
            public void progress(int current, int total) {
                emitter.onNext(new PdfProcessor.ProcessorProgress(current, total));
            }

            @Override
            public void error(NativeProcessorErrorType errorType, String errorMessage) {
                // A cancelled Flowable no longer takes events, so the error is dropped rather than
                // logged or emitted.
                if (emitter.isCancelled()) {
                    return;
                }

                PdfLog.w(LOG_TAG, "Error while processing document [" + errorType.toString() + "] " + errorMessage);

                // Only the message reaches the subscriber; the error type goes to the log alone.
                emitter.onError(new PdfProcessorException(errorMessage));
            }

            @Override
            public void completion(boolean success, String error) {
                // Completion ignores both arguments, so a failed run that never reported through
                // error still finishes the stream normally.
                emitter.onComplete();
            }

            @Override
            public boolean isCanceled() {
                // Cancellation is polled by the native side through this method; nothing here
                // stops the work directly.
                return emitter.isCancelled();
            }
        };
    }

    /**
     * Returns {@code NativeDocumentSecurityOptions} from a pair of {@code InternalPdfDocument} and {@code DocumentSaveOptions}.
     * This method does the checks internally if the security options need to be changed, and if null, no action needs to be taken on the native side to save
     * security options.
     *
     * @param document    The document to check security options against.
     * @param saveOptions The save options to compile the security options from.
     * @return Document security options, null if the options are the same as in the original document.
     */
    public static NativeDocumentSecurityOptions getDocumentSecurityOptions(InternalPdfDocument document,
                                                                           DocumentSaveOptions saveOptions) {
        // A null document means there is nothing to compare against, so no security options are
        // produced.
        if (document == null) {
            return null;
        }

        // Avoid applying security options if the original ones were kept.
        if (!StringUtils.equals(document.getPassword(), saveOptions.getPassword())
                || saveOptions.getPdfVersion().getMajorVersion() != document.getPdfVersion().getMajorVersion()
                || saveOptions.getPdfVersion().getMinorVersion() != document.getPdfVersion().getMinorVersion()
                || !saveOptions.getPermissions().equals(document.getPermissions())) {
            // Any difference in password, PDF version or permissions counts as a change and needs
            // the document editing license feature.
            if (!Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.DOCUMENT_EDITING)) {
                throw new InvalidPSPDFKitLicenseException("Changing document password, permissions or PDF version requires document editor feature in your license!");
            }

            // The save password is passed twice, so both password slots get the same value, and
            // the key length is the largest one the target PDF version allows.
            return new NativeDocumentSecurityOptions(
                    saveOptions.getPassword(),
                    saveOptions.getPassword(),
                    saveOptions.getPdfVersion().getMaxEncryptionKeyLength(),
                    NativeConvertersKt.permissionsToNativePermissions(saveOptions.getPermissions()),
                    new NativePDFVersion((byte) saveOptions.getPdfVersion().getMajorVersion(), (byte) saveOptions.getPdfVersion().getMinorVersion()),
                    null
            );
        }

        // Null tells the native side to keep the document's existing security settings.
        return null;
    }
}
