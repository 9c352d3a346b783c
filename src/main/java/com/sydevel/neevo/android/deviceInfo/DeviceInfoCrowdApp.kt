/*
 * Exposes SIM, network and serving-cell signal details to JavaScript as promise-returning methods.
 * initializeModule has to run first, because it fetches the TelephonyManager and takes a snapshot
 * of the first registered cell; every getter reads that shared state. If the module has not been
 * initialized, or location permission is missing, the cell list stays empty and the cell getters
 * resolve NODATA. Cell getters join one value per cell, each followed by SEPARATOR, so an LTE cell
 * gives "Lte-".
 */
package com.sydevel.neevo.android.deviceInfo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class DeviceInfoCrowdApp(
    val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Stays null until initializeModule assigns it.
     */
    var telephonyManager: TelephonyManager? = null
    
    /**
     * Holds at most one cell, from the latest initializeModule call; each call clears it
     * before adding.
     */
    var cellInfoList: MutableList<CellInfo> = mutableListOf()

    /**
     * Sentinel that JavaScript receives when no value is available.
     */
    val NODATA = "NODATA"

    /**
     * Appended after every cell entry, so non-empty results end with it.
     */
    val SEPARATOR = "-"

    override fun getName(): String {
        return "DeviceInfoCrowdApp"
    }

    /**
     * Maps an empty telephony string to NODATA, so JavaScript never receives "".
     */
    fun getData(data: String, promise: Promise) {
        if (data.isNotEmpty()) {
            promise.resolve(data)
        } else {
            promise.resolve(NODATA)
        }
    }

    @ReactMethod
    fun initializeModule() {
        telephonyManager = reactContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The list is cleared before the permission check, so a denied permission leaves it empty
        // rather than holding an old cell.
        cellInfoList.clear()
        telephonyManager?.let { telephonyManager ->
            if (ActivityCompat.checkSelfPermission(
                    reactContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Non-local return from the inline let, ending initializeModule with no cell
                // stored.
                return
            }
            // A null allCellInfo also leaves the list empty.
            telephonyManager.allCellInfo?.let { cellInfoList ->
                for (cellInfo in cellInfoList) {
                    // Only a registered, serving cell is taken; neighbouring cells are skipped.
                    if (cellInfo.isRegistered) {
                        this.cellInfoList.add(cellInfo)
                        // Only the first registered cell is kept
                        break
                    }
                }
            }
        }
    }

    @ReactMethod
    fun getSimOperatorName(promise: Promise) {
        telephonyManager?.let {
            getData(it.simOperatorName, promise)
        }
        promise.resolve(NODATA)
    }

    @ReactMethod
    fun getSimCountryIso(promise: Promise) {
        telephonyManager?.let {
            getData(it.simCountryIso, promise)
        }
        promise.resolve(NODATA)
    }

    @ReactMethod
    fun getSimOperator(promise: Promise) {
        telephonyManager?.let {
            getData(it.simOperator, promise)
        }
        promise.resolve(NODATA)
    }

    @ReactMethod
    fun getNetworkCountryIso(promise: Promise) {
        telephonyManager?.let {
            getData(it.networkCountryIso, promise)
        }
        promise.resolve(NODATA)
    }
 
    @ReactMethod
    fun getConnectionType(promise: Promise) {
        // NODATA covers an empty list; otherwise the text starts empty so the sentinel does not
        // end up in front of the cell names.
        var connectionType = NODATA
        if (cellInfoList.isNotEmpty()) {
            connectionType = ""
        }
        // Only the four listed types add text, so a registered cell of any other type yields ""
        // instead of NODATA.
        for (cellInfo in cellInfoList) {
            if (cellInfo is CellInfoCdma) {
                connectionType += "Cdma" + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoGsm) {
                connectionType += "Gsm" + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoLte) {
                connectionType += "Lte" + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoWcdma) {
                connectionType += "Wcdma" + SEPARATOR
            }
        }
        promise.resolve(connectionType)
    }
 
    @ReactMethod
    fun getDbm(promise: Promise) {
        var dbm = NODATA
        if (cellInfoList.isNotEmpty()) {
            dbm = ""
        }
        for (cellInfo in cellInfoList) {
            if (cellInfo is CellInfoCdma) {
                // dBm values are usually negative, so -95 becomes "-95-", and the leading minus is
                // not a separator.
                dbm += cellInfo.cellSignalStrength.dbm.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoGsm) {
                dbm += cellInfo.cellSignalStrength.dbm.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoLte) {
                dbm += cellInfo.cellSignalStrength.dbm.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoWcdma) {
                dbm += cellInfo.cellSignalStrength.dbm.toString() + SEPARATOR
            }
        }
        promise.resolve(dbm)
    }

    @ReactMethod
    fun getLevel(promise: Promise) {
        var level = NODATA
        if (cellInfoList.isNotEmpty()) {
            level = ""
        }
        for (cellInfo in cellInfoList) {
            if (cellInfo is CellInfoCdma) {
                // The platform level runs from 0 (none or unknown) to 4 (great), so a level of 3
                // yields "3-".
                level += cellInfo.cellSignalStrength.level.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoGsm) {
                level += cellInfo.cellSignalStrength.level.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoLte) {
                level += cellInfo.cellSignalStrength.level.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoWcdma) {
                level += cellInfo.cellSignalStrength.level.toString() + SEPARATOR
            }
        }
        promise.resolve(level)
    }

    @ReactMethod
    fun getGenericInfo(promise: Promise) {
        var generic = NODATA
        if (cellInfoList.isNotEmpty()) {
            generic = ""
        }
        for (cellInfo in cellInfoList) {
            if (cellInfo is CellInfoCdma) {
                // Uses the platform's toString of the signal-strength object, so the format
                // depends on the Android version.
                generic += cellInfo.cellSignalStrength.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoGsm) {
                generic += cellInfo.cellSignalStrength.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoLte) {
                generic += cellInfo.cellSignalStrength.toString() + SEPARATOR
                continue
            }
            if (cellInfo is CellInfoWcdma) {
                generic += cellInfo.cellSignalStrength.toString() + SEPARATOR
            }
        }
        promise.resolve(generic)
    }
}
