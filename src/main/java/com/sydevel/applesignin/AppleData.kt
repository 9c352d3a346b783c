/*
 * Carries an authorization code and optional first and last name, and turns them into a React
 * Native map to return to JavaScript.
 */
package com.sydevel.applesignin

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

class AppleData(val authorizationCode : String) {
    /**
     * Names default to empty strings, so toMap writes empty names unless they are set.
     */
    var firstName: String? = ""
    var lastName: String? = ""

    fun toMap() : WritableMap {
        val retVal = Arguments.createMap()
        retVal.putString("authorizationCode", authorizationCode)
        retVal.putString("firstName", firstName)
        retVal.putString("lastName", lastName)
        return retVal
    }
}
