/*
 * Each method creates and returns a new platform builder: ad measurement web source and trigger
 * parameters and registration requests, a topics request, and a WebView tracing configuration.
 * Callers set the remaining options and build the object themselves, and no state is kept between
 * calls.
 */
package androidx.transition;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;
import android.webkit.TracingConfig;

import java.util.List;

/**
 * Static factories for platform builders, kept in one place so newer API classes
 * are only touched from here.
 */
public final class ApiModelHelper {
    public static WebSourceParams.Builder createWebSourceParamsBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * Takes source parameters already built, for example from createWebSourceParamsBuilder, plus a
     * URI, and passes both to the platform constructor unchanged.
     */
    public static WebSourceRegistrationRequest.Builder createWebSourceRegistrationRequestBuilder(List<WebSourceParams> list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static WebTriggerParams.Builder createWebTriggerParamsBuilder(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    /**
     * Mirrors the source variant, taking trigger parameters built from
     * createWebTriggerParamsBuilder.
     */
    public static WebTriggerRegistrationRequest.Builder createWebTriggerRegistrationRequestBuilder(List<WebTriggerParams> list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static GetTopicsRequest.Builder createGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }

    /**
     * The body is empty, so a call has no effect.
     */
    public static void noOp() {
    }

    public static void noOp2() {
    }

    public static void noOp3() {
    }

    public static void noOp4() {
    }
}
