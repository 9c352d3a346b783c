/*
 * Renders a card for a ticket-creation block, showing the block's title above its ticket type
 * name, with a small ticket icon on the right. The single enabled flag does two jobs: it turns
 * clicks on the card on or off, and it dims the title, subtitle and icon through contentAlpha. Two
 * previews draw the same sample block, one enabled and one disabled.
 */
package io.intercom.android.sdk.tickets.create.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import io.intercom.android.sdk.R
import io.intercom.android.sdk.blocks.lib.BlockType
import io.intercom.android.sdk.blocks.lib.models.Block
import io.intercom.android.sdk.blocks.lib.models.TicketType
import io.intercom.android.sdk.survey.block.BlockRenderData
import io.intercom.android.sdk.ui.theme.IntercomTheme
import io.intercom.android.sdk.views.compose.contentAlpha

/**
 * onClick is optional. When it is null and enabled is true, the card still reacts to taps but runs
 * no action.
 */
@Composable
internal fun CreateTicketCard(
    modifier: Modifier = Modifier,
    blockRenderData: BlockRenderData,
    enabled: Boolean,
    onClick: (() -> Unit)? = null
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        border = BorderStroke(width = 0.5.dp, color = IntercomTheme.colors.cardBorder),
        elevation = 2.dp
    ) {
        // The click handler sits on this Box, outside the Row's 16 dp padding, so the tappable
        // area covers the whole card content, padding included.
        Box(
            modifier = Modifier.clickable(enabled) {
                // The null-checked call means a card built without a callback, as in the previews,
                // does nothing when tapped.
                onClick?.invoke()
            },
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = blockRenderData.block.title,
                        modifier = Modifier.alpha(contentAlpha(enabled)),
                        color = MaterialTheme.colors.onSurface,
                        style = IntercomTheme.typography.type04SemiBold,
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // The subtitle reads the name from the block's ticketType object. It does not
                    // use the separate ticket type title set on the builder.
                    Text(
                        text = blockRenderData.block.ticketType.name,
                        modifier = Modifier.alpha(contentAlpha(enabled)),
                        color = Color(0xFF757575),
                        style = IntercomTheme.typography.type04,
                    )
                }
                Spacer(modifier = Modifier.width(16.dp))
                Icon(
                    painter = painterResource(id = R.drawable.intercom_ticket_detail_icon),
                    modifier = Modifier
                        .size(16.dp)
                        .alpha(contentAlpha(enabled)),
                    contentDescription = null,
                    tint = IntercomTheme.colors.actionContrastWhite
                )
            }
        }
    }
}

@Preview(name = "CreateTicketCard")
@Composable
private fun EnabledCreateTicketCardPreview() {
    IntercomTheme {
        CreateTicketCard(
            blockRenderData = BlockRenderData(sampleBlock),
            enabled = true,
        )
    }
}

@Preview(name = "CreateTicketCard")
@Composable
private fun DisabledCreateTicketCardPreview() {
    IntercomTheme {
        CreateTicketCard(
            blockRenderData = BlockRenderData(sampleBlock),
            enabled = false,
        )
    }
}


/**
 * Only the title and the ticket type name from this sample are shown by the card. The text set
 * here is never drawn.
 */
private val sampleBlock = Block.Builder()
    .withType(BlockType.CREATETICKETCARD.serializedName)
    .withText("Admin has requested you to create a ticket")
    .withTitle("Create ticket")
    .withTicketTypeTitle("Bug")
    .withTicketType(TicketType(1234, "Bug", "🎟", emptyList(), false))
    .build()
