package com.pspdfkit.internal.core

import com.pspdfkit.annotations.measurements.Scale
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.internal.jni.NativeDocumentPermissions
import com.pspdfkit.internal.jni.NativeMeasurementScale
import com.pspdfkit.internal.jni.NativeUnitFrom
import com.pspdfkit.internal.jni.NativeUnitTo
import java.util.EnumSet

/** The engine's form of a measurement scale; the units have the same names on both sides. */
internal fun Scale.scaleToNativeMeasurementScale() = NativeMeasurementScale(
    NativeUnitFrom.valueOf(unitFrom.name),
    valueFrom.toDouble(),
    NativeUnitTo.valueOf(unitTo.name),
    valueTo.toDouble(),
)

/** The engine's form of document permissions; they have the same names on both sides. */
fun permissionsToNativePermissions(permissions: EnumSet<DocumentPermissions>): EnumSet<NativeDocumentPermissions> =
    EnumSet.noneOf(NativeDocumentPermissions::class.java).apply {
        // valueOf throws IllegalArgumentException for a name with no engine counterpart, so both
        // enums must keep matching names. An empty set gives an empty one.
        permissions.forEach { add(NativeDocumentPermissions.valueOf(it.name)) }
    }
