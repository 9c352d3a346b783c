// Stand-in for the support chat SDK's block render data (the SDK is not served here): the block
// that a composable renders.
package io.intercom.android.sdk.survey.block

import io.intercom.android.sdk.blocks.lib.models.Block

class BlockRenderData(val block: Block)
