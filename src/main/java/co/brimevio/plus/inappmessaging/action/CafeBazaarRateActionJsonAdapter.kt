/*
 * Reads and writes CafeBazaarRateAction as JSON with Moshi, treating it as having no serialized
 * fields: reading consumes one whole object and returns a new instance, and writing emits an empty
 * object.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CafeBazaarRateActionJsonAdapter(moshi: Moshi) : JsonAdapter<CafeBazaarRateAction>() {
  /**
   * Holds no names, so selectName returns -1 for every key and each one is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun fromJson(reader: JsonReader): CafeBazaarRateAction {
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
    // Every key has been skipped by now, so the input never changes the result.
    return CafeBazaarRateAction()
  }

  public override fun toJson(writer: JsonWriter, value: CafeBazaarRateAction?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(CafeBazaarRateAction)"
}
