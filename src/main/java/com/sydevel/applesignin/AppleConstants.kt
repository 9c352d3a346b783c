/*
 * Holds the requested Apple sign-in scope and the authorization and token endpoint URLs.
 */
package com.sydevel.applesignin

object AppleConstants {
    val SCOPE = "name email"
    val AUTHURL = "https://appleid.apple.com/auth/authorize"
    val TOKENURL = "https://appleid.apple.com/auth/token"
}
