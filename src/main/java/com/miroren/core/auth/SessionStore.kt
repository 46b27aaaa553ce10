package com.miroren.core.auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.miroren.core.model.Membership
import com.miroren.core.model.Project
import com.miroren.core.model.UserInfo
import com.miroren.core.network.networkJson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.builtins.ListSerializer

/**
 * Персистентное хранилище сессии (EncryptedSharedPreferences): токен, пользователь, членства,
 * выбранный проект, кэш проектов и настройки, привязанные к сессии.
 */
@Singleton
class SessionStore @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * Lazy, so key creation and file decryption happen on first use rather than at injection, and
     * only once under the default synchronized lazy.
     */
    private val prefs: SharedPreferences by lazy { open() }

    /**
     * Открыть хранилище. Если зашифрованный файл не открывается, он удаляется и создаётся заново.
     */
    private fun open(): SharedPreferences {
        fun create(): SharedPreferences {
            val master = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
            return EncryptedSharedPreferences.create(
                context,
                FILE,
                master,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }

        return try {
            create()
        } catch (e: Exception) {
            Log.w(TAG, "Хранилище сессии не открылось, пересоздаю", e)
            // Deleting the file loses every stored field, not only the session. The user becomes a
            // guest, and biometric, bot and debug settings reset. A second failure in create()
            // propagates out of the lazy initializer, which retries on the next access.
            context.deleteSharedPreferences(FILE)
            create()
        }
    }

    /** JWT текущей сессии; null — гость (не авторизован). */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(v) = prefs.edit { putOrRemove(KEY_TOKEN, v) }

    /** Окружение, под которое создана сессия; null — не задано. */
    var sessionEnv: String?
        get() = prefs.getString(KEY_SESSION_ENV, null)
        set(v) = prefs.edit { putOrRemove(KEY_SESSION_ENV, v) }

    /** Пользователь текущей сессии; null — нет данных или их не удалось разобрать. */
    var user: UserInfo?
        get() = prefs.getString(KEY_USER, null)?.let {
            // Unparseable stored JSON reads as null instead of throwing, and the bad value stays in
            // storage until it is overwritten.
            runCatching { networkJson.decodeFromString(UserInfo.serializer(), it) }.getOrNull()
        }
        set(v) = prefs.edit {
            putOrRemove(KEY_USER, v?.let { networkJson.encodeToString(UserInfo.serializer(), it) })
        }

    /** Членства пользователя; пустой список, если данных нет или их не удалось разобрать. */
    var memberships: List<Membership>
        get() = prefs.getString(KEY_MEMBERSHIPS, null)
            ?.let { runCatching { networkJson.decodeFromString(ListSerializer(Membership.serializer()), it) }.getOrNull() }
            .orEmpty()
        set(v) = prefs.edit {
            // An empty list is stored as "[]" rather than removed. The getter returns an empty list
            // either way.
            putString(KEY_MEMBERSHIPS, networkJson.encodeToString(ListSerializer(Membership.serializer()), v))
        }

    /** Сохранить сессию целиком (вход). */
    fun saveSession(token: String, user: UserInfo, memberships: List<Membership>, env: String) {
        // One editor writes all four fields together, so a reader never sees the new token with
        // the previous user or memberships.
        prefs.edit {
            putString(KEY_SESSION_ENV, env)
            putString(KEY_TOKEN, token)
            putString(KEY_USER, networkJson.encodeToString(UserInfo.serializer(), user))
            putString(KEY_MEMBERSHIPS, networkJson.encodeToString(ListSerializer(Membership.serializer()), memberships))
        }
    }

    /**
     * Очистить сессионные поля: токен, пользователя, членства, выбранный проект,
     * доступ к журналу правок и кэш проектов.
     */
    fun clearSession() = prefs.edit {
        // The environment, biometric flag, bot settings and last auth error are kept. Only
        // clearAll removes them.
        remove(KEY_TOKEN)
        remove(KEY_USER)
        remove(KEY_MEMBERSHIPS)
        remove(KEY_SELECTED_PROJECT)
        remove(KEY_EDIT_LOG)
        remove(KEY_PROJECTS)
    }

    /** Очистить всё хранилище. */
    fun clearAll() = prefs.edit { clear() }

    /** Кэш проектов; пустой список, если данных нет или их не удалось разобрать. */
    var cachedProjects: List<Project>
        get() = prefs.getString(KEY_PROJECTS, null)
            ?.let { runCatching { networkJson.decodeFromString(ListSerializer(Project.serializer()), it) }.getOrNull() }
            .orEmpty()
        set(v) = prefs.edit {
            putString(KEY_PROJECTS, networkJson.encodeToString(ListSerializer(Project.serializer()), v))
        }

    /** Флаг настроенного MAX-бота. */
    var maxBotConfigured: Boolean
        get() = prefs.getBoolean(KEY_MAX_BOT, false)
        set(v) = prefs.edit { putBoolean(KEY_MAX_BOT, v) }

    /** Telegram-бот; null — не задан. */
    var telegramBot: String?
        get() = prefs.getString(KEY_TG_BOT, null)
        set(v) = prefs.edit { putOrRemove(KEY_TG_BOT, v) }

    /** Доступ к журналу правок; null — не задан. */
    var editLogAccess: String?
        get() = prefs.getString(KEY_EDIT_LOG, null)
        set(v) = prefs.edit { putOrRemove(KEY_EDIT_LOG, v) }

    /** Последняя ошибка авторизации, для отладки. */
    var lastAuthError: String?
        get() = prefs.getString(KEY_LAST_AUTH_ERROR, null)
        set(v) = prefs.edit { putOrRemove(KEY_LAST_AUTH_ERROR, v) }

    /** Включён ли вход по биометрии. */
    var biometricEnabled: Boolean
        get() = prefs.getBoolean(KEY_BIOMETRIC, false)
        set(v) = prefs.edit { putBoolean(KEY_BIOMETRIC, v) }

    /**
     * A null value removes the key, so the getter returns its null default instead of a stored
     * string.
     */
    private fun SharedPreferences.Editor.putOrRemove(key: String, v: String?) {
        if (v == null) {
            remove(key)
            return
        }
        putString(key, v)
    }

    /** Выбранный проект; null — не выбран. */
    var selectedProjectId: Int?
        get() = prefs.getInt(KEY_SELECTED_PROJECT, 0).takeIf { it > 0 }
        set(v) {
            // Non-positive ids are never stored, because 0 is the read default for "not selected".
            // Passing 0 or -3 removes the key, and the getter returns null.
            prefs.edit { if (v != null && v > 0) putInt(KEY_SELECTED_PROJECT, v) else remove(KEY_SELECTED_PROJECT) }
        }

    companion object {
        private const val FILE = "cfc_session"
        /**
         * These names are the persisted keys, so renaming one orphans the value already saved
         * under the old name.
         */
        const val KEY_TOKEN = "auth_token"
        const val KEY_LAST_AUTH_ERROR = "debug.lastAuthError"
        const val KEY_USER = "auth_user"
        const val KEY_MEMBERSHIPS = "auth_memberships"
        const val KEY_SELECTED_PROJECT = "selected_project_id"
        const val KEY_SESSION_ENV = "auth_session_env"
        const val KEY_PROJECTS = "cached_projects"
        const val KEY_EDIT_LOG = "myEditLogAccess"
        const val KEY_BIOMETRIC = "biometric_enabled"
        const val KEY_MAX_BOT = "max_bot_configured"
        const val KEY_TG_BOT = "telegram_bot"
        private const val TAG = "SessionStore"
    }
}
