/*
 * Maps each enum constant to one fixed Compose colour, with Note using Color.Gray.
 */
package com.miroren.feature.kpp

import androidx.compose.ui.graphics.Color

enum class Tone(val color: Color) {
    Story(Indigo),
    Place(Teal),
    People(Purple),
    Props(Orange),
    Costume(Pink),
    Makeup(Brown),
    Logistics(Green),
    Note(Color.Gray),
}
