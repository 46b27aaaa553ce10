package com.miroren.feature.expenses;

public final class R {
    private R() {}
}
