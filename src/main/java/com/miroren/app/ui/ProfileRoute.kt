package com.miroren.app.ui

import kotlinx.serialization.Serializable

// Маршрут без аргументов — data-object (@Serializable создаёт для него
// сериализатор по имени класса).
@Serializable data object ProfileRoute
