package co.brimevio.plus.notification.activity

/**
 * Finishes the holder's activity when posted.
 */
class FinishActivityRunnable(val holder: ActivityCallbackHolder) : Runnable {
    override fun run() {
        holder.parent.activity.finish()
    }
}
