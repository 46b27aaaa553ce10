package com.miroren.feature.groupchats;

public final class R {
  private R() {
  }
}
