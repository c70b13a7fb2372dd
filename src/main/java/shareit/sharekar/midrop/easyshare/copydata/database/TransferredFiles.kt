package shareit.sharekar.midrop.easyshare.copydata.database

/**
 * One row of the transfer history: a file this phone received, sent, or both.
 */
data class TransferredFiles(
    val path: String,
    val name: String,
    val isReceived: Boolean,
    val isSent: Boolean
)
