// Stand-in for the support chat SDK's ticket type (the SDK is not served here); CreateTicketCard
// shows its name.
package io.intercom.android.sdk.blocks.lib.models

class TicketType(
    val id: Int,
    val name: String,
    val emoji: String,
    val attributes: List<Any>,
    val archived: Boolean,
)
