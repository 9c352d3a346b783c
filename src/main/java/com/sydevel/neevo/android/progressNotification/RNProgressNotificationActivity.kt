/*
 * Target of the progress notification's tap intent; it adds nothing beyond AppCompatActivity's
 * default creation.
 */
package com.sydevel.neevo.android.progressNotification

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class RNProgressNotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
