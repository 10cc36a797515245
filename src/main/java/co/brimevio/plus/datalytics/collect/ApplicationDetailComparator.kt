package co.brimevio.plus.datalytics.collect

import co.brimevio.plus.datalytics.messages.upstream.ApplicationDetailsMessage

/** Orders installed applications by installation time, then by package name. */
object ApplicationDetailComparator : Comparator<ApplicationDetailsMessage> by
        compareBy({ it.installationTime }, { it.packageName })
