// Stand-in for the support chat SDK's content block (the SDK is not served here): the fields that
// its builder sets; CreateTicketCard shows the title and the ticket type.
package io.intercom.android.sdk.blocks.lib.models

class Block private constructor(
    val type: String,
    val text: String,
    val title: String,
    val ticketTypeTitle: String,
    val ticketType: TicketType,
) {
    class Builder {
        private var type = ""
        private var text = ""
        private var title = ""
        private var ticketTypeTitle = ""
        private lateinit var ticketType: TicketType

        fun withType(type: String) = apply { this.type = type }
        fun withText(text: String) = apply { this.text = text }
        fun withTitle(title: String) = apply { this.title = title }
        fun withTicketTypeTitle(ticketTypeTitle: String) = apply { this.ticketTypeTitle = ticketTypeTitle }
        fun withTicketType(ticketType: TicketType) = apply { this.ticketType = ticketType }
        fun build() = Block(type, text, title, ticketTypeTitle, ticketType)
    }
}
