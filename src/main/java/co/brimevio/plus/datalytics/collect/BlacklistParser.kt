package co.brimevio.plus.datalytics.collect

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

import io.reactivex.functions.Function

class BlacklistParser(private val infoCollector: InfoCollector) : Function<String, List<String>> {

    override fun apply(json: String): List<String> {
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val adapter: JsonAdapter<List<String>> = infoCollector.brimevioMoshi.moshi.adapter(type)

        // Escape backslashes before parsing
        val fixedJson = json.replace("\\", "\\\\")
        // Backslashes are doubled, so a pattern `\.` reaches the parser as `\\.` and comes out as
        // `\.`. A null result throws.
        return adapter.fromJson(fixedJson)!!
    }
}
