package com.miroren.core.model

/**
 * Locations helpers + full-text search across KPP shifts.
 */
object KppSearch {

    /** Which part of a scene a search applies to. */
    enum class Field(val title: String) {
        All("Все поля"),
        SceneNumber("№ сцены"),
        Location("Объект"),
        City("Город"),
        Characters("Персонажи"),
        Extras("Массовка"),
        Props("Реквизит"),
        Costumes("Костюм"),
        Makeup("Грим"),
        Transport("Транспорт"),
        Actors("Актёры"),
        Notes("Примечание"),
        ;

        /** Raw values of this field in a scene. */
        fun values(s: KppShift.KppScene): List<String> = when (this) {
            All -> emptyList()
            SceneNumber -> listOfNotNull(s.sceneNumber, s.scene?.sceneCode)
            Location -> listOfNotNull(KppSearch.objectName(s), KppSearch.subName(s))
            City -> listOfNotNull(s.locCity)
            Characters -> listOfNotNull(s.characters)
            Extras -> listOfNotNull(s.extras, s.groupExtras)
            Props -> listOfNotNull(s.props)
            Costumes -> listOfNotNull(s.costumeNote)
            Makeup -> listOfNotNull(s.makeupNote)
            Transport -> listOfNotNull(s.transport)
            Actors -> listOfNotNull(s.actors)
            Notes -> listOfNotNull(s.notes, s.location)
        }

        /** Multi-valued fields whose values are split into separate tokens. */
        val splitsByComma: Boolean
            get() = setOf(Characters, Extras, Props, Transport, Actors).contains(this)

        /**
         * All and SceneNumber offer no suggestion list, so suggestions returns empty for them.
         */
        val offersSuggestions: Boolean
            get() = this != All && this != SceneNumber
    }

    /**
     * A normalized filter. Exact values (city/object/sub) use strict
     * equality; free text uses substring matching.
     */
    data class Filter(
        val text: String = "",
        val field: Field = Field.All,
        val city: String? = null,
        val obj: String? = null,
        val sub: String? = null,
    ) {
        /**
         * Only the query is trimmed; text keeps what was typed for display.
         */
        val query: String get() = normalize(text)
        val hasExact: Boolean get() = city != null || obj != null || sub != null
        val isActive: Boolean get() = query.isNotEmpty() || hasExact

        /** The entity name to show in headers. */
        val highlight: String get() = if (text.isNotEmpty()) text else (sub ?: obj ?: city ?: "")
    }

    /** A distinct value offered as a suggestion, with how many scenes use it. */
    data class Suggestion(val value: String, val count: Int, val city: String? = null) {
        /** Unique within the suggestion set: same name may exist in several cities. */
        val label: String get() = if (city != null) "$value · $city" else value
        /**
         * Without a city the id is "|value", which stays distinct from any city-qualified id.
         */
        val id: String get() = "${city ?: ""}|$value"
    }

    /** Object display name: prefer canonical. */
    fun objectName(s: KppShift.KppScene): String? = s.locObject ?: s.`object`

    /** Sub object name: the canonical one when a canonical object exists. */
    fun subName(s: KppShift.KppScene): String? = if (s.locObject != null) s.locSub else s.subObject

    /** Case + ё insensitive normalization. */
    fun fold(text: String): String =
        text.lowercase().replace('ё', 'е')

    /** Normalize a query or haystack for matching. */
    fun normalize(text: String): String = fold(text).trim()

    // MARK: - Matching

    /** Does a single scene match the filter? */
    fun matches(scene: KppShift.KppScene, f: Filter): Boolean {
        if (!f.isActive) return false
        // Exact values — strict equality.
        f.city?.let { if (normalize(scene.locCity ?: "") != normalize(it)) return false }
        // A scene with no object compares as "", so any non-blank object filter rejects it.
        f.obj?.let { if (normalize(objectName(scene) ?: "") != normalize(it)) return false }
        f.sub?.let { if (normalize(subName(scene) ?: "") != normalize(it)) return false }
        // When only exact values are set, passing those checks is enough.
        if (f.query.isEmpty()) return true
        return matches(scene, f.query, f.field)
    }

    /**
     * Does a whole shift match? Scene-level first; if the shift metadata itself
     * matches while no exact-field stage applies, keep the shift.
     */
    fun matches(schedule: KppShift, f: Filter): Boolean {
        // With no active filter every shift is kept, while scene matching returns false and
        // matchCount returns 0, so nothing gets highlighted.
        if (!f.isActive) return true
        if ((schedule.shiftScenes ?: emptyList()).any { matches(it, f) }) return true
        // Shift metadata is a fallback only for a free-text search over all fields; any exact
        // value or narrower field must match within a scene.
        if (f.field == Field.All && !f.hasExact && f.query.isNotEmpty()) {
            return normalize(shiftMetaText(schedule)).contains(f.query)
        }
        return false
    }

    /** How many scenes in a shift match. */
    fun matchCount(schedule: KppShift, f: Filter): Int {
        if (!f.isActive) return 0
        return (schedule.shiftScenes ?: emptyList()).count { matches(it, f) }
    }

    /** Query match against one scene in a given field. */
    fun matches(scene: KppShift.KppScene, query: String, field: Field): Boolean {
        // An empty query matches nothing here; the exact-only case is decided by the caller.
        if (query.isEmpty()) return false
        return when (field) {
            // Scene number must equal the number exactly ("16" ≠ "164").
            Field.SceneNumber -> sceneNumberTokens(scene).any { normalize(it) == query }
            Field.All -> normalize(allText(scene)).contains(query)
            else -> field.values(scene).any { normalize(it).contains(query) }
        }
    }

    // MARK: - Suggestions

    /** Distinct values of [field] across shifts, most frequent first. */
    fun suggestions(field: Field, schedules: List<KppShift>, limit: Int = 80): List<Suggestion> {
        if (!field.offersSuggestions) return emptyList()
        val tally = linkedMapOf<String, Pair<String, Int>>()
        val scenes = schedules.flatMap { it.shiftScenes ?: emptyList() }
        for (scene in scenes) {
            for (raw in field.values(scene)) {
                // Multi-valued fields contribute each value separately.
                val pieces = if (field.splitsByComma) raw.split(',', ';', '\n') else listOf(raw)
                for (piece in pieces) {
                    val value = piece.trim()
                    // Pieces shorter than 2 or longer than 40 chars are dropped, which leaves out
                    // stray letters and prose.
                    if (value.length !in 2..40) continue
                    val key = normalize(value)
                    // The key is case- and ё-folded, so "Пистолет" and "пистолет" share one count;
                    // the first spelling seen is the one shown.
                    tally[key] = tally[key]?.let { it.first to it.second + 1 } ?: (value to 1)
                }
            }
        }
        // Ties on count fall back to alphabetical order, so the list is stable across runs.
        return tally.values
            .sortedWith(compareByDescending<Pair<String, Int>> { it.second }.thenBy { it.first })
            .take(limit)
            .map { Suggestion(value = it.first, count = it.second) }
    }

    /**
     * Objects with their city. `city != null` means the same object name
     * exists in several cities, so the picker labels it.
     */
    fun objectSuggestions(schedules: List<KppShift>, city: String?): List<Suggestion> {
        data class Acc(val name: String, val city: String?, val count: Int)
        val tally = linkedMapOf<String, Acc>()
        val scenes = schedules.flatMap { it.shiftScenes ?: emptyList() }
        for (scene in scenes) {
            if (city != null && normalize(scene.locCity ?: "") != normalize(city)) continue
            val name = (objectName(scene) ?: continue).trim().takeIf { it.isNotEmpty() } ?: continue
            // City is part of the key, so the same object name in two cities is tallied
            // separately; a missing city counts as "".
            val key = "${normalize(scene.locCity ?: "")}|${normalize(name)}"
            val cur = tally[key]
            tally[key] = Acc(name = cur?.name ?: name, city = scene.locCity, count = (cur?.count ?: 0) + 1)
        }

        // Which names are ambiguous (present in more than one city)?
        val citiesByName = linkedMapOf<String, MutableSet<String>>()
        for (acc in tally.values) {
            val nameKey = normalize(acc.name)
            // A missing city is recorded as "", so an object seen both with and without a city
            // counts as ambiguous.
            citiesByName.getOrPut(nameKey) { mutableSetOf() }.add(normalize(acc.city ?: ""))
        }
        return tally.values
            .map { acc ->
                val ambiguous = (citiesByName[normalize(acc.name)]?.size ?: 0) > 1
                // Only ambiguous names carry a city, so only they get "name · city" labels and
                // city-prefixed ids.
                Suggestion(acc.name, acc.count, if (ambiguous) acc.city else null)
            }
            .sortedWith(compareByDescending<Suggestion> { it.count }.thenBy { it.label })
    }

    fun subSuggestions(schedules: List<KppShift>, obj: String, city: String?): List<Suggestion> {
        val tally = linkedMapOf<String, Pair<String, Int>>()
        val scenes = schedules.flatMap { it.shiftScenes ?: emptyList() }
        for (scene in scenes) {
            if (city != null && normalize(scene.locCity ?: "") != normalize(city)) continue
            val name = objectName(scene) ?: ""
            // Object names are compared case- and ё-insensitively against the canonical name when
            // one exists.
            if (normalize(name) != normalize(obj)) continue
            val sub = subName(scene)?.trim()?.takeIf { it.isNotEmpty() } ?: continue
            val key = normalize(sub)
            tally[key] = tally[key]?.let { it.first to it.second + 1 } ?: (sub to 1)
        }
        return tally.values
            .sortedWith(compareByDescending<Pair<String, Int>> { it.second }.thenBy { it.first })
            .map { Suggestion(it.first, it.second) }
    }

    /** Which filter fields actually have content in this data set. */
    fun availableFields(schedules: List<KppShift>): List<Field> {
        val scenes = schedules.flatMap { it.shiftScenes ?: emptyList() }
        return Field.values().filter { field ->
            if (field == Field.All || field == Field.SceneNumber) return@filter true
            scenes.any { s -> field.values(s).any { it.isNotBlank() } }
        }
    }

    // MARK: - Text extraction

    /**
     * Scene-number tokens a user might type for this scene: bare number,
     * scene code, and episode-prefixed.
     */
    fun sceneNumberTokens(s: KppShift.KppScene): List<String> = buildList {
        s.sceneNumber?.let { add(it) }
        s.scene?.sceneCode?.let { add(it) }
        if (s.episode != null && s.sceneNumber != null) add("${s.episode}-${s.sceneNumber}")
    }

    /** All indexable text of a scene. */
    fun allText(s: KppShift.KppScene): String {
        val parts = mutableListOf<String>()
        parts += listOfNotNull(s.sceneNumber, s.scene?.sceneCode, s.mode, s.intNat, s.scenarioDay)
        parts += listOfNotNull(s.`object`, s.subObject, s.location, s.locCity, s.locObject, s.locSub)
        parts += listOfNotNull(s.characters, s.actors, s.extras, s.groupExtras)
        parts += listOfNotNull(s.props, s.costumeNote, s.makeupNote, s.transport, s.notes)
        parts += listOfNotNull(s.synopsis, s.scene?.summary, s.scene?.bodyText)
        parts += sceneNumberTokens(s)
        // Lets users type "э3", "эпизод 3" or "серия 3" to find episode 3.
        s.episode?.let { ep -> parts += listOf("э$ep", "эпизод $ep", "серия $ep") }
        return parts.joinToString(" ")
    }

    fun shiftMetaText(s: KppShift): String =
        listOfNotNull(s.address, s.location, s.dayOfWeek, s.dateFormatted, "смена ${s.shiftNumber}")
            .joinToString(" ")

    // MARK: - Highlight

    /**
     * Ranges of every occurrence of a normalized [query] within [value].
     * Character-based; returns empty if the two strings' char lengths differ.
     */
    fun highlightRanges(value: String, query: String): List<IntRange> {
        val needle = normalize(query)
        val hay = fold(value)
        // Indices found in the folded copy are used on the original, so they are only valid if
        // folding kept every char's position; lowercasing can change the length for some
        // characters. The value is not trimmed, so offsets stay aligned with it.
        if (needle.isEmpty() || hay.length != value.length) return emptyList()
        val ranges = mutableListOf<IntRange>()
        var from = 0
        while (true) {
            val hit = hay.indexOf(needle, startIndex = from)
            if (hit < 0) break
            ranges += hit..(hit + needle.length - 1)
            // Search resumes after the hit, so ranges never overlap: "аа" in "ааа" gives only
            // 0..1.
            from = hit + needle.length
        }
        return ranges
    }
}
