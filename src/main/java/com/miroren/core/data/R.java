package com.miroren.core.data;

public final class R {
  private R() {
  }
}
