package co.brimevio.plus.inappmessaging

/** Log tag of the in-app messages module. */
const val BRIMEVIO_PIAM_TAG = "InAppMessaging"
