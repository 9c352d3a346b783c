package com.pspdfkit.internal;

import android.content.Context;

import com.pspdfkit.configuration.policy.ApplicationPolicy;
import com.pspdfkit.configuration.policy.DefaultApplicationPolicy;
import com.pspdfkit.internal.analytics.AnalyticsDispatcher;
import com.pspdfkit.internal.annotations.NativeAnnotationCache;
import com.pspdfkit.internal.annotations.clipboard.AnnotationClipboard;
import com.pspdfkit.internal.annotations.shapedetector.ShapeDetector;
import com.pspdfkit.internal.bitmaps.BitmapPool;
import com.pspdfkit.internal.bitmaps.PageBitmapCache;
import com.pspdfkit.internal.jni.NativePageCache;
import com.pspdfkit.internal.performanceMonitoring.PerformanceMonitoringDispatcher;
import com.pspdfkit.internal.ui.ActivityServices;
import com.pspdfkit.internal.ui.fonts.SystemFontManager;
import com.pspdfkit.internal.utilities.AndroidIntentCreator;
import com.pspdfkit.internal.utilities.AndroidThreading;
import com.pspdfkit.internal.utilities.ApplicationContextProvider;
import com.pspdfkit.internal.utilities.Features;
import com.pspdfkit.internal.utilities.IntentCreator;
import com.pspdfkit.internal.utilities.MetaData;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.RandomUuidGenerator;
import com.pspdfkit.internal.utilities.ScopedReadWriteLockStore;
import com.pspdfkit.internal.utilities.Threading;
import com.pspdfkit.internal.utilities.UuidGenerator;
import com.pspdfkit.internal.views.utils.RenderingPolicy;
import com.pspdfkit.signatures.SignatureBitmapStorage;

import java.util.Collections;
import java.util.List;

public class Modules {

    private static boolean fragmentSavedOnConfigChange;
    static Threading threading;
    static IntentCreator intentCreator;
    static PageBitmapCache pageBitmapCache;
    static RenderingPolicy renderingPolicy;
    private static ApplicationPolicy applicationPolicy;
    private static SystemFontManager systemFontManager;
    private static ScopedReadWriteLockStore documentSourceLockStore;
    static Features features;
    static MetaData metaData;
    private static BitmapPool bitmapPool;
    private static AnalyticsDispatcher analyticsDispatcher;
    private static PerformanceMonitoringDispatcher performanceMonitoringDispatcher;
    private static ActivityServices activityServices;
    private static AnnotationClipboard annotationClipboard;
    private static NativeAnnotationCache nativeAnnotationCache;
    private static ShapeDetector shapeDetector;
    static UuidGenerator uuidGenerator;
    private static SignatureBitmapStorage signatureBitmapStorage;

    /**
     * Number passed as the size of the native annotation cache created on first use.
     */
    private static final int NATIVE_ANNOTATION_CACHE_SIZE = 20_000;

    /**
     * Return a centralized interface for signature bitmap storage.
     */
    public static synchronized SignatureBitmapStorage getSignatureBitmapStorage() {
        if (signatureBitmapStorage == null) {
            signatureBitmapStorage = new SignatureBitmapStorage();
        }
        return signatureBitmapStorage;
    }

    /**
     * Returns the bitmap cache, creating a default cache of it doesn't exist.
     */
    public static synchronized PageBitmapCache getBitmapCache() {
        if (pageBitmapCache == null) {
            // The native page cache is created with a 15 * 1024 * 1024 = 15,728,640 byte (15 MiB)
            // limit.
            pageBitmapCache = new PageBitmapCache(NativePageCache.create(15 * 1024 * 1024)); // 15 MiB
        }
        return pageBitmapCache;
    }

    /**
     * Sets a custom implementation of the bitmap cache.
     */
    public static synchronized void setBitmapCache(PageBitmapCache pageBitmapCache) {
        // Passing null makes the next getBitmapCache call create the default cache again.
        Modules.pageBitmapCache = pageBitmapCache;
    }

    /**
     * Install a custom threading implementation.
     */
    public static synchronized void setThreading(Threading newThreading) {
        // Passing null makes the next getThreading call install the default AndroidThreading.
        threading = newThreading;
    }

    /**
     * Returns the application policy, creating a default policy if required.
     */
    public static synchronized ApplicationPolicy getApplicationPolicy() {
        if (applicationPolicy == null) {
            applicationPolicy = new DefaultApplicationPolicy();
        }
        return applicationPolicy;
    }

    /**
     * Sets a custom implementation of an application policy.
     */
    public static synchronized void setApplicationPolicy(ApplicationPolicy newApplicationPolicy) {
        // Null is rejected here because getApplicationPolicy would otherwise silently replace it
        // with the default policy.
        Preconditions.requireArgumentNotNull(newApplicationPolicy, "applicationPolicy");
        applicationPolicy = newApplicationPolicy;
    }

    /**
     * @return The global rendering policy, creating a default one if not available.
     */
    public static synchronized RenderingPolicy getRenderingPolicy() {
        if (renderingPolicy == null) {
            renderingPolicy = new RenderingPolicy();
        }
        return renderingPolicy;
    }

    public static synchronized SystemFontManager getSystemFontManager() {
        if (systemFontManager == null) {
            // Without initializeSystemFontManager the manager is created with no fallback fonts.
            systemFontManager = new SystemFontManager(Collections.emptyList());
        }
        return systemFontManager;
    }

    public static synchronized void initializeSystemFontManager(final List<String> fallbackFontNames) {
        // Replaces any existing manager, even one already handed out, so callers holding the old
        // instance keep the old fallback list.
        systemFontManager = new SystemFontManager(fallbackFontNames);
    }

    /**
     * Initializes metadata variable in case it was not already initialized.
     *
     * @param context Context for initializing metadata.
     */
    public static synchronized void initializeMetadata(final Context context) {
        // getMetaData creates the instance if needed, so this works before any other metadata
        // access.
        getMetaData().initializeForceLegacySignaturesFlag(context);
    }

    /**
     * @return The global threading policy, creating a default one if not available.
     */
    public static synchronized Threading getThreading() {
        if (threading == null) {
            threading = new AndroidThreading();
        }
        return threading;
    }

    /**
     * @return The global intent creator policy, creating a default one if not available.
     */
    public static synchronized IntentCreator getIntentCreator() {
        if (intentCreator == null) {
            // Built from the application context, so the provider must be set up before the first
            // call.
            intentCreator = new AndroidIntentCreator(ApplicationContextProvider.INSTANCE.getApplicationContext());
        }
        return intentCreator;
    }

    /**
     * @return The global document source lock store, creating a default one if not available.
     */
    public static synchronized ScopedReadWriteLockStore getDocumentLockStore() {
        if (documentSourceLockStore == null) {
            documentSourceLockStore = new ScopedReadWriteLockStore();
        }
        return documentSourceLockStore;
    }

    /**
     * Returns a reference to the features management synchronously.
     */
    public static synchronized Features getFeatures() {
        if (features == null) {
            features = new Features();
        }
        return features;
    }

    /**
     * Returns a reference to the global metadata management synchronously.
     */
    public static synchronized MetaData getMetaData() {
        if (metaData == null) {
            metaData = new MetaData();
        }
        return metaData;
    }

    /**
     * Returns the bitmap pool.
     */
    public static synchronized BitmapPool getBitmapPool() {
        if (bitmapPool == null) {
            bitmapPool = new BitmapPool();
        }
        return bitmapPool;
    }

    /**
     * Returns the analytics client.
     *
     * @return Returns the analytics client.
     */
    public static synchronized AnalyticsDispatcher getAnalytics() {
        if (analyticsDispatcher == null) {
            analyticsDispatcher = new AnalyticsDispatcher();
        }
        return analyticsDispatcher;
    }

    /**
     * Returns the performance monitoring framework.
     *
     * @return Returns performance monitoring framework.
     */
    public static synchronized PerformanceMonitoringDispatcher getPerformanceMonitoring() {
        if (performanceMonitoringDispatcher == null) {
            performanceMonitoringDispatcher = new PerformanceMonitoringDispatcher();
        }
        return performanceMonitoringDispatcher;
    }

    /**
     * Returns the instance of ActivityServices attached to Modules.
     *
     * @return Returns the instance of ActivityServices.
     */
    public static synchronized ActivityServices getActivityServices() {
        if (activityServices == null) {
            activityServices = new ActivityServices();
        }
        return activityServices;
    }

    /**
     * @return The annotation clipboard used internally for copy/paste.
     */
    public static synchronized AnnotationClipboard getAnnotationClipboard() {
        if (annotationClipboard == null) {
            annotationClipboard = new AnnotationClipboard();
        }
        return annotationClipboard;
    }

    /**
     * @return The shape detector used for "recoginition" of shapes drawn by the user.
     */
    public static synchronized ShapeDetector getShapeDetector() {
        if (shapeDetector == null) {
            // Built from the application context, so the provider must be set up before the first
            // call.
            shapeDetector = new ShapeDetector(ApplicationContextProvider.INSTANCE.getApplicationContext());
        }
        return shapeDetector;
    }

    /**
     * @return The default UUID generator, used for all random UUID generation.
     */
    public static synchronized UuidGenerator getUuidGenerator() {
        if (uuidGenerator == null) {
            uuidGenerator = new RandomUuidGenerator();
        }
        return uuidGenerator;
    }

    /**
     * Returns the global annotation cache.
     */
    public static NativeAnnotationCache getNativeAnnotationCache() {
        if (nativeAnnotationCache == null) {
            nativeAnnotationCache = NativeAnnotationCache.createInstance(NATIVE_ANNOTATION_CACHE_SIZE);
        }
        return nativeAnnotationCache;
    }

    /**
     * Register your own native annotation cache.
     *
     * Note: Do NOT use this method unless you really want/have to provide your own cache.
     */
    public static void setNativeAnnotationCache(NativeAnnotationCache nativeAnnotationCache) {
        // Not synchronized, so it is not ordered with release or the lazy creation in
        // getNativeAnnotationCache.
        Modules.nativeAnnotationCache = nativeAnnotationCache;
    }

    /**
     * Release resources from modules.
     */
    public static synchronized void release() {
        if (analyticsDispatcher != null) {
            analyticsDispatcher.removeAllAnalyticsClients();
        }
        // Features is released by its own method so it can also be freed alone without a full
        // release.
        releaseFeatures();
        if (pageBitmapCache != null) {
            pageBitmapCache.clear();
            pageBitmapCache = null;
        }
        if (bitmapPool != null) {
            bitmapPool.clear();
            bitmapPool = null;
        }
        if (nativeAnnotationCache != null) {
            nativeAnnotationCache.clear();
            nativeAnnotationCache = null;
        }
        if (signatureBitmapStorage != null) {
            signatureBitmapStorage.release();
            signatureBitmapStorage = null;
        }
        // Policies and the font manager hold no resources to clear, so they are only dropped;
        // custom ones set earlier are lost and the defaults return.
        applicationPolicy = null;
        renderingPolicy = null;
        if (annotationClipboard != null) {
            annotationClipboard.resetCurrentAnnotations();
            annotationClipboard = null;
        }
        systemFontManager = null;
        // Threading, intent creator, lock store, metadata, analytics, monitoring, activity
        // services, shape detector and UUID generator are kept across release.
        fragmentSavedOnConfigChange = false;
    }

    public static synchronized void releaseFeatures() {
        if (features != null) {
            features.release();
            features = null;
        }
    }

    public static synchronized void setPdfFragmentSavedOnConfigChange(boolean isFragmentSaved) {
        fragmentSavedOnConfigChange = isFragmentSaved;
    }

    public static synchronized boolean getPdfFragmentSavedOnConfigChange() {
        return fragmentSavedOnConfigChange;
    }
}
