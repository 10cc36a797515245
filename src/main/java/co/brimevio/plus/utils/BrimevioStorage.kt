package co.brimevio.plus.utils

import android.content.Context
import android.content.SharedPreferences
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Persistent key/value storage of the SDK, in the SharedPreferences file "brimevio_store".
 * Values are exposed as property delegates:
 * ```
 * var token by storage.storedString("token", "")
 * ```
 * Reading gives the stored value, or the default when nothing is stored; writing stores at once.
 * Objects are stored as JSON through [BrimevioMoshi].
 */
class BrimevioStorage @Inject constructor(private val moshi: BrimevioMoshi, context: Context) {

    val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun storedBoolean(key: String, default: Boolean): PersistedItem<Boolean> =
            PrefItem(key, default, { getBoolean(key, default) }, { putBoolean(key, it) })

    fun storedInt(key: String, default: Int): PersistedItem<Int> =
            PrefItem(key, default, { getInt(key, default) }, { putInt(key, it) })

    fun storedLong(key: String, default: Long): PersistedItem<Long> =
            PrefItem(key, default, { getLong(key, default) }, { putLong(key, it) })

    fun storedString(key: String, default: String): PersistedItem<String> =
            PrefItem(key, default, { getString(key, null) ?: default }, { putString(key, it) })

    /**
     * An object stored as JSON. A stored value that no longer parses reads as [default].
     */
    fun <T : Any> storedObject(key: String, default: T, type: Class<T>): PersistedItem<T> =
            PrefItem(key, default, {
                val json = getString(key, null)
                if (json == null) {
                    default
                } else {
                    try {
                        moshi.adapter(type).fromJson(json) ?: default
                    } catch (e: Exception) {
                        Plog.warn("Storage", "Stored value could not be parsed, using default", e, "Key" to key)
                        default
                    }
                }
            }, { putString(key, moshi.adapter(type).toJson(it)) })

    fun contains(key: String): Boolean = sharedPreferences.contains(key)

    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    private inner class PrefItem<T>(
            override val key: String,
            private val default: T,
            private val reader: SharedPreferences.() -> T,
            private val writer: SharedPreferences.Editor.(T) -> Unit
    ) : PersistedItem<T> {
        override fun get(): T = sharedPreferences.reader()

        override fun set(value: T) {
            sharedPreferences.edit().apply { writer(value) }.apply()
        }

        override fun delete() {
            sharedPreferences.edit().remove(key).apply()
        }
    }

    companion object {
        const val PREFERENCES_NAME = "brimevio_store"
    }
}

/**
 * A value persisted under [key]; usable as a `var` delegate.
 */
interface PersistedItem<T> : ReadWriteProperty<Any?, T> {
    val key: String
    fun get(): T
    fun set(value: T)
    /** Removes the stored value, so the default is read again. */
    fun delete()

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = get()
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)
}
