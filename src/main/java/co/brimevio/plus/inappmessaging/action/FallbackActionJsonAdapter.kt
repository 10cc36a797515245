/*
 * Moshi adapter for FallbackAction, which has no serialized fields: fromJson consumes a whole
 * object and returns a fresh instance, and toJson writes {}.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FallbackActionJsonAdapter(moshi: Moshi) : JsonAdapter<FallbackAction>() {
  /**
   * With no names listed, selectName returns -1 for every key, so each key and value is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun fromJson(reader: JsonReader): FallbackAction {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FallbackAction()
  }

  public override fun toJson(writer: JsonWriter, value: FallbackAction?) {
    // A null value throws NullPointerException rather than being written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(FallbackAction)"
}
