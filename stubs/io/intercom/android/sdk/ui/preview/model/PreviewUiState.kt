// Stand-in for the support chat SDK's preview state (the SDK is not served here): the files, the
// page shown and the confirm button's text that PreviewBottomBar reads.
package io.intercom.android.sdk.ui.preview.model

import io.intercom.android.sdk.ui.preview.data.IntercomPreviewFile

data class PreviewUiState(
    val files: List<IntercomPreviewFile> = emptyList(),
    val currentPage: Int = 0,
    val confirmationText: String? = null,
)
