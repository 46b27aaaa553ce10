package com.miroren.feature.kpp;

public final class R {
    private R() {}
}
