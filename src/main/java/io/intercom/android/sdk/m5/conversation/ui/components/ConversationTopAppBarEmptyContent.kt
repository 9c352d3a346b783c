/*
 * Supplies an empty content slot for a row: when invoked it either skips its group or opens and
 * closes a trace section with nothing emitted between them.
 */
package io.intercom.android.sdk.m5.conversation.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * A single shared instance, callable with a RowScope, Composer and change flags, so one value
 * serves every caller.
 */
internal object ConversationTopAppBarEmptyContent : Function3<RowScope, Composer, Int, Unit> {
  override operator fun invoke(scope: RowScope, `$composer`: Composer, `$changed`: Int, ) {
    // Nothing changed and the composer allows skipping: reuse the previous group
    if ((`$changed` and 0x51) == 16 && `$composer`.skipping) {
      `$composer`.skipToGroupEnd()
      return
    }
    // Start and end are each guarded by the same check, so a started trace section is always
    // closed.
    if (isTraceInProgress()) {
        traceEventStart(-376132203, `$changed`, -1, "io.intercom.android.sdk.m5.conversation.ui.components.ComposableSingletons\$ConversationTopAppBarKt.lambda-1.<anonymous> (ConversationTopAppBar.kt:137)")
    }
    if (isTraceInProgress()) {
        traceEventEnd()
    }
  }
}
