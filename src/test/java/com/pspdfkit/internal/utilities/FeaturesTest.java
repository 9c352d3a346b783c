package com.pspdfkit.internal.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.document.FormPdf;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeSignatureFeatureAvailability;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theRefusingLicenceTurnsDownWhatTheDocumentAndConfigurationAllow() throws Exception {
        // The form fixture's first annotation on page 0 is a form widget.
        final PdfDocument document = PdfDocumentLoader.openDocument(RuntimeEnvironment.getApplication(),
                Uri.fromFile(FormPdf.write(folder.newFile("form.pdf"))));
        final PdfConfiguration configuration = new PdfConfiguration();
        // The document and the configuration allow editing; only the licence is left to ask.
        assertTrue(document.hasPermission(DocumentPermissions.ANNOTATIONS_AND_FORMS));
        assertTrue(configuration.isFormEditingEnabled() && configuration.isAnnotationEditingEnabled());

        // The features come from the licence, which in this test environment grants none of these.
        final Features features = Modules.getFeatures();
        assertFalse(features.hasFormsLicenseAndIsEnabled(configuration, document));
        assertFalse(features.canEditAnnotationsAndIsEnabled(configuration, document));
        final Annotation widget = document.getAnnotationProvider().getAnnotations(0).get(0);
        // Editing a single widget is refused too, though document and configuration allow it.
        assertFalse(features.canEditAnnotation(configuration, widget));
        // Even the NONE tool, allowed whenever editing is, is refused with editing unlicensed.
        assertFalse(features.canUseAnnotationTool(configuration, AnnotationTool.NONE));
        // Measurements are refused by the licence alone; no document is consulted.
        assertFalse(features.hasMeasurementsLicenseAndIsEnabled(configuration));

        // No signing either: neither electronic nor legacy signatures are available.
        assertEquals(NativeSignatureFeatureAvailability.NONE, features.getElectronicSignatureFeatureAvailability());
        // Without electronic signatures this check is false whatever the annotation licence
        // allows.
        assertFalse(features.hasElectronicSignaturesButNotAnnotations());
        assertFalse(features.isUsingLegacySignatures());
    }
}
