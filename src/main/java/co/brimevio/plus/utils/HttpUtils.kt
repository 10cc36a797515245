package co.brimevio.plus.utils

import co.brimevio.plus.internal.ioThread
import io.reactivex.Single
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject

/**
 * Plain HTTP GET requests over HttpURLConnection, run on the I/O scheduler.
 */
class HttpUtils @Inject constructor() {

    /** GETs [url] and emits the body as text; a non-2xx status is an [HttpException]. */
    fun request(url: String): Single<String> =
            requestBytes(url).map { String(it, Charsets.UTF_8) }

    /** GETs [url] and emits the body as bytes; a non-2xx status is an [HttpException]. */
    fun requestBytes(url: String): Single<ByteArray> = Single.fromCallable {
        // A new connection per call; each subscription repeats the request.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.instanceFollowRedirects = true
            // Reading responseCode sends the request, so the status is checked before any body is
            // read and a non-2xx status becomes an HttpException.
            val status = connection.responseCode
            if (status !in 200..299) {
                throw HttpException(status, "HTTP $status for $url")
            }
            connection.inputStream.use { it.readAll() }
        } finally {
            // Runs on success and on failure, after the whole body has been read into memory.
            connection.disconnect()
        }
    }.subscribeOn(ioThread())

    class HttpException(val statusCode: Int, message: String) : IOException(message)

    companion object {
        // Applies to connecting and to each read separately, so a slow body can take more than 15
        // s in total.
        const val TIMEOUT_MILLIS = 15_000

        // Reads to end of stream in 8 KB chunks; an empty body gives an empty array.
        internal fun InputStream.readAll(): ByteArray {
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            while (true) {
                val read = read(buffer)
                if (read < 0) break
                out.write(buffer, 0, read)
            }
            return out.toByteArray()
        }
    }
}
