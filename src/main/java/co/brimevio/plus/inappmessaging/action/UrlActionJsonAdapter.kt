/*
 * Moshi adapter for UrlAction that reads and writes only the url key; any other key in the object
 * is skipped, so properties inherited from IntentAction are neither read nor written here.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlActionJsonAdapter(moshi: Moshi) : JsonAdapter<UrlAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  public override fun fromJson(reader: JsonReader): UrlAction {
    // No presence flag is needed, because an absent url and an explicit null both end as null.
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If url appears twice, the last value is kept.
        0 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UrlAction(
        url = url
    )
  }

  public override fun toJson(writer: JsonWriter, value: UrlAction?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(UrlAction)"
}
