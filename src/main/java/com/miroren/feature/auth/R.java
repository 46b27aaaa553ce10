package com.miroren.feature.auth;

/** Ресурсный класс-заглушка. */
public final class R {
    private R() {}
}
