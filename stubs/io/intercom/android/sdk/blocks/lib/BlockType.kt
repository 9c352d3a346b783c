// Stand-in for the support chat SDK's block types (the SDK is not served here): the one that
// CreateTicketCard's preview names.
package io.intercom.android.sdk.blocks.lib

enum class BlockType {
    CREATETICKETCARD;

    /** The type as a block carries it. */
    val serializedName: String get() = name.lowercase()
}
