package ui.crop

// Colors for the crop screen's toolbar, status bar and toolbar widgets
data class UcropColors(
    val toolbar: Int,
    val statusBar: Int,
    val toolbarWidget: Int
)
