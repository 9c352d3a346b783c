package com.pspdfkit.internal.audio.recording

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/** Whether the device has a microphone and the app may record with it. */
fun canRecordAudio(context: Context): Boolean =
    context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE) &&
        context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
