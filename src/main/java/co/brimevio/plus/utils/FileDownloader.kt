package co.brimevio.plus.utils

import android.content.Context
import io.reactivex.Single
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject

/**
 * Downloads files (e.g. in-app message images) into the app's cache directory
 * ("brimevio_downloads"). A URL already downloaded is served from the cache.
 */
class FileDownloader @Inject constructor(private val context: Context, private val httpUtils: HttpUtils) {

    private val directory: File get() = File(context.cacheDir, "brimevio_downloads").apply { mkdirs() }

    /** The cache file for [url] (it may not exist yet). */
    fun fileFor(url: String): File = File(directory, sha1(url))

    /** Emits the downloaded file for [url], downloading it only when it is not cached. */
    fun download(url: String): Single<File> {
        val file = fileFor(url)
        if (file.exists() && file.length() > 0) return Single.just(file)
        return httpUtils.requestBytes(url).map { bytes ->
            val temp = File(directory, file.name + ".tmp")
            temp.writeBytes(bytes)
            if (!temp.renameTo(file)) {
                file.writeBytes(bytes)
                temp.delete()
            }
            file
        }
    }

    /** Deletes every cached download. */
    fun clear() {
        directory.listFiles()?.forEach { it.delete() }
    }

    private fun sha1(text: String): String =
            MessageDigest.getInstance("SHA-1").digest(text.toByteArray())
                    .joinToString("") { String.format("%02x", it) }
}
