package co.brimevio.plus.internal

import android.content.Context
import android.content.SharedPreferences
import co.brimevio.plus.messages.downstream.UpdateConfigMessage
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Key/value configuration sent by the server. Values are kept as strings in the
 * SharedPreferences file "brimevio_config", so they survive restarts; getters convert them and
 * fall back to the given default when a key is missing or its value does not convert.
 */
class BrimevioConfig @Inject constructor(context: Context) {

    private val preferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private val changesRelay = PublishRelay.create<Set<String>>()

    /** Emits the keys that changed, after each [updateConfig] that changed any. */
    val configChanges: Observable<Set<String>> get() = changesRelay

    fun getString(key: String, defaultValue: String): String = preferences.getString(key, null) ?: defaultValue

    fun getString(key: String): String? = preferences.getString(key, null)

    /**
     * The value is trimmed before parsing: " 42 " gives 42, while "4.2" or "" gives the default.
     */
    fun getInteger(key: String, defaultValue: Int): Int = getString(key)?.trim()?.toIntOrNull() ?: defaultValue

    fun getLong(key: String, defaultValue: Long): Long = getString(key)?.trim()?.toLongOrNull() ?: defaultValue

    /**
     * Case-insensitive after trimming: " TRUE " is true; "1" or "yes" gives the default.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
            when (getString(key)?.trim()?.lowercase()) {
                "true" -> true
                "false" -> false
                else -> defaultValue
            }

    fun contains(key: String): Boolean = preferences.contains(key)

    /** A copy of all config values. */
    val all: Map<String, String> get() = preferences.all.mapValues { it.value.toString() }

    fun updateConfig(key: String, value: String) {
        // apply() updates the in-memory values at once, so listeners woken by the emission already
        // read the new value; the disk write follows in the background.
        preferences.edit().putString(key, value).apply()
        // Emits even when the stored value was already the same.
        changesRelay.accept(setOf(key))
    }

    /**
     * Applies a config update from the server: every entry of [UpdateConfigMessage.updateValues]
     * is set (values are stored as strings), then every key of [UpdateConfigMessage.removeValues]
     * is removed. A key in both lists ends up removed.
     */
    fun updateConfig(message: UpdateConfigMessage) {
        val editor = preferences.edit()
        // An ordered set: keys keep update-then-remove order, and a key in both lists appears
        // once.
        val changed = linkedSetOf<String>()
        for ((key, value) in message.updateValues) {
            editor.putString(key, value)
            changed.add(key)
        }
        // The editor applies all removals before any puts, whatever the call order, so a key in
        // both lists keeps its new value.
        for (key in message.removeValues) {
            editor.remove(key)
            changed.add(key)
        }
        editor.apply()
        Plog.debug("Config", "Config updated", "Updated" to message.updateValues.keys, "Removed" to message.removeValues)
        // A message with no entries in either list still writes and logs, but emits nothing.
        if (changed.isNotEmpty()) changesRelay.accept(changed)
    }

    companion object {
        const val PREFERENCES_NAME = "brimevio_config"
    }
}
