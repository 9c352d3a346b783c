package com.pspdfkit.internal.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.pspdfkit.internal.utilities.logging.LogFormatter;
import com.pspdfkit.utils.PdfLog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class LocalizationUtils {
    private static final String ELLIPSIS_STRING = "\u2026";

    /**
     * Returns the locale of the app.
     *
     * @param context The context of the view of the requested locale. Should be a view context.
     */
    @NonNull
    public static Locale getLocale(@NonNull final Context context) {
        // Since API 24 the configuration can hold several locales, and the first one is the one in
        // use. Older releases expose only the single deprecated field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Returns the string with an appended ellipsis.
     *
     * @param context The context of the view of the requested string. Should be a view context.
     * @param resId The resource ID of the requested string.
     */
    @NonNull
    public static String getStringWithEllipsis(@NonNull final Context context, @StringRes final int resId) {
        // Appends the single Unicode ellipsis character, not three dots, so one glyph is added to
        // the localized text.
        return getString(context, resId).concat(ELLIPSIS_STRING);
    }

    /**
     * Returns the string with an appended ellipsis.
     *
     * @param context The context of the view of the requested string. Should be a view context.
     * @param resId The resource ID of the requested string.
     * @param arguments The arguments for formatting.
     */
    @NonNull
    public static String getStringWithEllipsis(@NonNull final Context context, @StringRes final int resId, final Object... arguments) {
        // A null view routes to the overload that takes format arguments. Without it, the call
        // would be ambiguous between the View and vararg overloads.
        return getString(context, resId, null, arguments).concat(ELLIPSIS_STRING);
    }

    /**
     * Returns the string for given resource with all necessary substitutions etc.
     *
     * @param context The context of the view of the requested string. Should be a view context.
     * @param resId The resource ID of the requested string.
     */
    @NonNull
    public static String getString(@NonNull final Context context, @StringRes final int resId) {
        // The cast picks the overload without format arguments, so a format string in the resource
        // is returned unformatted.
        return getString(context, resId, (View) null);
    }

    /**
     * Returns the string for given resource with all necessary substitutions etc.
     *
     * @param context The context of the view of the requested string. Should be a view context.
     * @param resId The resource ID of the requested string.
     * @param view Requesting view.
     */
    @NonNull
    public static String getString(@NonNull final Context context, @StringRes final int resId, @Nullable final View view) {
        // Every lookup goes through the listener registered in the provider, so an app can
        // substitute its own strings. The locale is taken from the given context each time, not
        // cached.
        return LocalizationListenerProvider.INSTANCE.getLocalizationListener()
                .getLocalizedString(context, resId, getLocale(context), view);
    }

    @NonNull
    private static String formatLocalizeMessage(@NonNull final Context context,
                                         @StringRes final int resId, @NonNull String msg,
                                         @Nullable final View view) {
        return LogFormatter.format("Localize [%s] to [%s] / [%s].",
                context.getResources().getResourceEntryName(resId), msg, view);
    }

    /**
     * Returns the string for given resource with all necessary substitutions etc.
     *
     * @param context The context of the view of the requested string. Should be a view context.
     * @param resId The resource ID of the requested string.
     * @param view Requesting view.
     * @param formatArgs format arguments for resource
     */
    @NonNull
    public static String getString(@NonNull final Context context, @StringRes final int resId,
                                   @SuppressLint("UnknownNullness") @Nullable final View view, final Object... formatArgs) {
        // The format arguments are handed to the listener as they are, and applying them is up to
        // the listener.
        return LocalizationListenerProvider.INSTANCE.getLocalizationListener()
                .getLocalizedString(context, resId, getLocale(context), view, formatArgs);
    }

    private static String formatLocalizeMessageAlt(@NonNull final Context context,
                                         @StringRes final int resId, @NonNull String msg,
                                         @Nullable final View view) {
        return LogFormatter.format("Localize [%s] to [%s] / [%s].",
                context.getResources().getResourceEntryName(resId), msg, view);
    }

    /**
     * Returns the quantity string for given resource with all necessary substitutions etc.
     */
    @NonNull
    public static String getQuantityString(@NonNull final Context context, @PluralsRes final int resId,
                                           @Nullable final View view, final int quantity, Object... formatArgs) {
        final String localizedString = LocalizationListenerProvider.INSTANCE.getLocalizationListener()
                .getLocalizedQuantityString(context, resId, getLocale(context), view, quantity, formatArgs);
        // The message is passed as a lambda, so the resource entry name is resolved only when
        // verbose logging is actually emitted.
        PdfLog.v("PSPDFKit.Localization", () -> formatLocalizeQuantityMessage(context, resId, quantity, localizedString, view));
        return localizedString;
    }

    @NonNull
    private static String formatLocalizeQuantityMessage(@NonNull final Context context,
                                                @PluralsRes final int resId,
                                                final int quantity,
                                                @NonNull String msg,
                                                @Nullable final View view) {
        return LogFormatter.format("Localize qty [%s][%d] to [%s] / [%s].",
                context.getResources().getResourceEntryName(resId), quantity, msg, view );
    }

    /**
     * Returns a string for the current date and time.
     *
     * @param context Context used to resolve the date and time format.
     * @return String containing the localized version of the current date and time.
     */
    @NonNull
    public static String getLocalizedDateTime(@NonNull final Context context) {
        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        final java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        final Date currentTime = Calendar.getInstance().getTime();
        // Both parts share one timestamp, so the date and the time can never straddle midnight.
        // The separator is fixed and not localized.
        return String.format("%s, %s", dateFormat.format(currentTime), timeFormat.format(currentTime));
    }

    /**
     * Returns the current date.
     *
     * @param context Context used to resolve the date format.
     * @return String containing the localized version of the current date.
     */
    @NonNull
    public static String getLocalizedDate(@NonNull final Context context) {
        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Returns the current time.
     *
     * @param context Context used to resolve the time format.
     * @return String containing the localized version of the current time.
     */
    @NonNull
    public static String getLocalizedTime(@NonNull final Context context) {
        final java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        return timeFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Returns the application name if set by the programmer.
     *
     * @param context Context.
     * @return CharSequence application name or package name.
     */
    @NonNull
    public static CharSequence getApplicationName(@NonNull final Context context) {
        // The label from the manifest is used if it is set; the result notes the package name as
        // the value otherwise.
        final PackageManager packageManager = context.getPackageManager();
        final ApplicationInfo packageInformation = context.getApplicationInfo();
        return packageInformation.loadLabel(packageManager);
    }
}
