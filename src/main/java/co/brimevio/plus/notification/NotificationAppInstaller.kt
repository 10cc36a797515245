package co.brimevio.plus.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.brimevio.plus.utils.FileDownloader
import io.reactivex.Single
import java.io.File

/** Downloads apps a notification offers and hands them to the system installer. */
class NotificationAppInstaller(private val context: Context, private val fileDownloader: FileDownloader) {

    fun download(url: String): Single<File> = fileDownloader.download(url)

    /**
     * NEW_TASK is needed because this starts an activity from a non-activity context.
     */
    fun install(apk: File) = context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
}
