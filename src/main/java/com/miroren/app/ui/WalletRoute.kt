package com.miroren.app.ui

import kotlinx.serialization.Serializable

// Тип-маршруты навигации (type-safe, без строковых литералов)
@Serializable data object WalletRoute
