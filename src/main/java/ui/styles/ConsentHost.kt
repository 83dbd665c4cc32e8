package ui.styles

/** A screen that shows ConsentDialogFragment and is told when the player accepts. */
interface ConsentHost {
    fun onConsentAccepted()
}
