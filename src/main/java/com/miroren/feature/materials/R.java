package com.miroren.feature.materials;

public final class R {
  private R() {
  }
}
