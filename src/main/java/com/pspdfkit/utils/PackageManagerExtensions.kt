package com.pspdfkit.utils

import android.content.pm.PackageManager
import android.os.Bundle

/** The meta-data of the application's manifest entry, or null if it has none. */
@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getMetaData(packageName: String): Bundle? =
    getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
