/*
 * Callback that PlayerTransfersDialog fires, after dismissing, when the user confirms the
 * transfers.
 */
package sport.sport.ba.ui.fantasy.dialogs

interface PlayerTransferListener {
    fun onTransferComplete()
}
