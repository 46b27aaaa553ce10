package com.miroren.feature.requests;

public final class R {
  private R() {
  }
}
