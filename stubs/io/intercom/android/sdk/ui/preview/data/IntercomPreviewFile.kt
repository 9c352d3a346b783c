// Stand-in for the support chat SDK's preview file (the SDK is not served here): a file that the
// preview shows, one thumbnail each in PreviewBottomBar.
package io.intercom.android.sdk.ui.preview.data

import android.net.Uri

class IntercomPreviewFile(val uri: Uri)
