package com.miroren.core.auth;

public final class R {
    private R() {
    }
}
