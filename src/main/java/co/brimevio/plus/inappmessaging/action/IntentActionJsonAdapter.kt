/*
 * Converts IntentAction to and from a JSON object with five optional keys, using one string
 * adapter shared by three keys and one list adapter shared by two. While reading, it records for
 * each key whether it appeared, so a missing key keeps the value that a no-argument IntentAction
 * has, while an explicit null replaces it. Writing emits every field under its JSON key in one
 * fixed order.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IntentActionJsonAdapter(moshi: Moshi) : JsonAdapter<IntentAction>() {
  /**
   * The index order here sets the when branches below: uri is 0, action 1, category 2,
   * market_package_name 3, resolvers 4; the JSON key category fills the categories property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uri", "action", "category",
      "market_package_name", "resolvers")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "data")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "categories")

  public override fun fromJson(reader: JsonReader): IntentAction {
    var uri: String? = null
    // Each Set flag separates an absent key from one given as null; for {"action": null},
    // actionSet is true and action stays null, while uri, never seen, falls back to the default.
    var uriSet = false
    var action: String? = null
    var actionSet = false
    var categories: List<String>? = null
    var categoriesSet = false
    var marketPackageName: String? = null
    var marketPackageNameSet = false
    var resolvers: List<String>? = null
    var resolversSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the object is read again, and its later value wins.
      when (reader.selectName(options)) {
        0 -> {
          uri = nullableStringAdapter.fromJson(reader)
          uriSet = true
        }
        1 -> {
          action = nullableStringAdapter.fromJson(reader)
          actionSet = true
        }
        2 -> {
          categories = nullableListOfStringAdapter.fromJson(reader)
          categoriesSet = true
        }
        3 -> {
          marketPackageName = nullableStringAdapter.fromJson(reader)
          marketPackageNameSet = true
        }
        4 -> {
          resolvers = nullableListOfStringAdapter.fromJson(reader)
          resolversSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A throwaway instance built only to supply defaults for keys that did not appear.
    val defaultResult = IntentAction()
    return IntentAction(
        if (uriSet) uri else defaultResult.uri,
        if (actionSet) action else defaultResult.action,
        if (categoriesSet) categories else defaultResult.categories,
        if (marketPackageNameSet) marketPackageName else defaultResult.marketPackageName,
        if (resolversSet) resolvers else defaultResult.resolvers
    )
  }

  public override fun toJson(writer: JsonWriter, value: IntentAction?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uri")
    nullableStringAdapter.toJson(writer, value.uri)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value.action)
    writer.name("category")
    nullableListOfStringAdapter.toJson(writer, value.categories)
    writer.name("market_package_name")
    nullableStringAdapter.toJson(writer, value.marketPackageName)
    writer.name("resolvers")
    nullableListOfStringAdapter.toJson(writer, value.resolvers)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(IntentAction)"
}
