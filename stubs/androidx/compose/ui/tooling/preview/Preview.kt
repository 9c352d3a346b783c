// Stand-in for Compose's @Preview (ui-tooling-preview is not served here); it only marks a
// composable for a design tool.
package androidx.compose.ui.tooling.preview

/**
 * Takes only name; the real Preview has more options.
 */
@Retention(AnnotationRetention.BINARY)
annotation class Preview(val name: String = "")
