package com.miroren.feature.dashboard;

/** Ресурсный класс-заглушка. */
public final class R {
    private R() {}
}
