package co.brimevio.plus.notification.activity

/**
 * Finishes the owner's activity when posted.
 */
class FinishActivityRunnable(val owner: ActivityCallbackHolder) : Runnable {
    override fun run() {
        owner.parent.activity.finish()
    }
}
