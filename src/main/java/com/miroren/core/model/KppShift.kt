/*
 * Describes one shooting shift as decoded from JSON by kotlinx.serialization, with nested types
 * for its scenes, breaks and call sheet. Most fields are nullable with defaults, so a payload may
 * leave them out, and several numeric fields are read through the Flexible* serializers. Computed
 * properties on the shift and its nested types turn the raw fields into display values: a trimmed
 * day, a dd.MM.yyyy date, a scene count, location titles, scene codes and break titles.
 */
package com.miroren.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and shiftDate lack defaults, so kotlinx.serialization rejects a payload that is missing
 * either of them, while every other key may be absent.
 */
@Serializable
data class KppShift(
    val id: Int,
    @SerialName("shiftDate") val shiftDate: String,
    @Serializable(with = FlexibleIntSerializer::class)
    @SerialName("shiftNumber") val shiftNumber: Int = 0,
    @SerialName("startTime") val startTime: String? = null,
    @SerialName("endTime") val endTime: String? = null,
    @SerialName("isRestDay") val isRestDay: Boolean? = null,
    @SerialName("location") val location: String? = null,
    @SerialName("address") val address: String? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    @SerialName("locationLat") val locationLat: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    @SerialName("locationLon") val locationLon: Double? = null,
    @SerialName("dayOfWeek") val dayOfWeek: String? = null,
    @SerialName("shiftScenes") val shiftScenes: List<KppScene>? = null,
    @SerialName("shiftBreaks") val shiftBreaks: List<KppBreak>? = null,
    @SerialName("callSheet") val callSheet: CallSheet? = null,
    @SerialName("weather") val weather: ShiftWeather? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    @SerialName("projectId") val projectId: Int? = null,
    @SerialName("sceneIds") val sceneIds: List<Int>? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    @SerialName("distanceFromMKAD") val distanceFromMKAD: Double? = null,
    @SerialName("isInsideMKAD") val isInsideMKAD: Boolean? = null,
    @SerialName("exitName") val exitName: String? = null,
    @SerialName("scenes") val scenes: List<ScenarioScene>? = null,
    @SerialName("source") val source: String? = null,
    @SerialName("totalChronometry") val totalChronometry: String? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    @SerialName("plannedSceneCount") val plannedSceneCount: Int? = null,
) {
    /** Дата смены для сравнения/сортировки (без времени) */
    val day: String get() = shiftDate.take(10)

    /** Отображение даты как в приложении (dd.MM.yyyy) */
    val dateFormatted: String
        get() = day.split("-").let { p -> if (p.size == 3) "${p[2]}.${p[1]}.${p[0]}" else shiftDate }

    /** Число сцен: shiftScenes (если не пуст), иначе scenes, иначе sceneIds. */
    val sceneCount: Int
        get() = when {
            // Only a non-empty shiftScenes wins, so an empty list falls through to the next
            // source.
            shiftScenes?.isNotEmpty() == true -> shiftScenes.size
            // Any non-null scenes list is used even when it is empty, so sceneIds is then never
            // consulted: with empty shiftScenes, empty scenes and four sceneIds the count is 0.
            scenes != null -> scenes.size
            // This branch is reached only when shiftScenes is null or empty and scenes is null.
            sceneIds != null -> sceneIds.size
            else -> 0
        }

    // Uses an exact, case-sensitive match, so a null source or "filmtools" gives false.
    val isFilmTools: Boolean get() = source == "FILMTOOLS"

    // A scene row placed in the shift; orderInShift falls back to 0 when absent, and every other
    // field may be null.
    @Serializable
    data class KppScene(
        val id: Int? = null,
        @SerialName("startTime") val startTime: String? = null,
        @SerialName("endTime") val endTime: String? = null,
        @SerialName("sceneNumber") val sceneNumber: String? = null,
        @SerialName("object") val `object`: String? = null,
        @SerialName("location") val location: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        @SerialName("sceneId") val sceneId: Int? = null,
        @Serializable(with = FlexibleIntSerializer::class)
        @SerialName("orderInShift") val orderInShift: Int = 0,
        @SerialName("chronometry") val chronometry: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        @SerialName("episode") val episode: Int? = null,
        @SerialName("mode") val mode: String? = null,
        @SerialName("intNat") val intNat: String? = null,
        @SerialName("scenarioDay") val scenarioDay: String? = null,
        @SerialName("subObject") val subObject: String? = null,
        @SerialName("address") val address: String? = null,
        @SerialName("synopsis") val synopsis: String? = null,
        @SerialName("characters") val characters: String? = null,
        @SerialName("actors") val actors: String? = null,
        @SerialName("notes") val notes: String? = null,
        @SerialName("extras") val extras: String? = null,
        @SerialName("groupExtras") val groupExtras: String? = null,
        @SerialName("makeupNote") val makeupNote: String? = null,
        @SerialName("costumeNote") val costumeNote: String? = null,
        @SerialName("props") val props: String? = null,
        @SerialName("transport") val transport: String? = null,
        @SerialName("scene") val scene: LinkedScene? = null,
        @SerialName("locCity") val locCity: String? = null,
        @SerialName("locObject") val locObject: String? = null,
        @SerialName("locSub") val locSub: String? = null,
    ) {
        /** Локация: locObject (или object) и locSub через « · ». */
        val locationTitle: String?
            get() {
                // locObject replaces object whenever it is non-null, even if it is empty, and the
                // empty value is then filtered out: locObject "" with object "Квартира" and no
                // locSub leaves no parts.
                val parts = listOf(locObject ?: `object`, locSub)
                    .filterNotNull()
                    .filter { it.isNotEmpty() }
                // With no usable parts the result is null rather than an empty string; "Квартира"
                // and "Кухня" give "Квартира · Кухня".
                return if (parts.isEmpty()) null else parts.joinToString(" · ")
            }

        /** «серия-номер сцены», например «3-18». */
        val code: String?
            get() {
                // Without a sceneNumber there is no code at all, even if episode is set.
                val sn = sceneNumber ?: return null
                // With episode 3 and sceneNumber "18" this gives "3-18"; with no episode it gives
                // just "18".
                return episode?.let { "$it-$sn" } ?: sn
            }

        // A non-empty address is used as is; a null or empty address falls back to the result of
        // KppAddress.inParentheses applied to location.
        val mapAddress: String?
            get() = address?.takeIf { it.isNotEmpty() } ?: KppAddress.inParentheses(location)
    }

    // A break between scenes; type defaults to an empty string and orderInShift to 0 when the keys
    // are missing.
    @Serializable
    data class KppBreak(
        @SerialName("id") val id: Int? = null,
        @SerialName("type") val type: String = "",
        @SerialName("startTime") val startTime: String? = null,
        @SerialName("endTime") val endTime: String? = null,
        @SerialName("description") val description: String? = null,
        @Serializable(with = FlexibleIntSerializer::class)
        @SerialName("orderInShift") val orderInShift: Int = 0,
        @SerialName("duration") val duration: String? = null,
    ) {
        /**
         * A description that is not blank takes priority, so "  " is skipped; otherwise known type
         * codes map to labels, and an empty or unknown type gives "Перерыв".
         */
        val title: String
            get() = description?.takeIf { it.isNotBlank() }
                ?: when (type) {
                    "MAKEUP" -> "Грим"
                    "TOUCH_UP" -> "Догрим"
                    "LUNCH" -> "Обед"
                    "SETUP" -> "Подготовка"
                    "RELOCATION" -> "Переезд"
                    else -> "Перерыв"
                }
    }

    // Carries only the live lunch block; any other call sheet keys have no field here.
    @Serializable
    data class CallSheet(
        @SerialName("liveLunch") val liveLunch: LiveLunch? = null,
    )

    // start and end default to empty strings rather than null, so a missing key yields "" and
    // callers see no null.
    @Serializable
    data class LiveLunch(
        @SerialName("start") val start: String = "",
        @SerialName("end") val end: String = "",
        @SerialName("date") val date: String? = null,
    )
}
