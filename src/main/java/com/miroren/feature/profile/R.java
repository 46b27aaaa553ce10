package com.miroren.feature.profile;

public final class R {
  private R() {
  }
}
