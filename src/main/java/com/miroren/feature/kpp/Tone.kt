package com.miroren.feature.kpp

import androidx.compose.ui.graphics.Color

/**
 * Each tone has one fixed colour, and Note uses plain grey.
 */
enum class Tone(val color: Color) {
    Story(indigo),
    Place(teal),
    People(purple),
    Props(orange),
    Costume(pink),
    Makeup(brown),
    Logistics(green),
    Note(Color.Gray),
}
