package com.miroren.feature.timesheets;

public final class R {
  private R() {
  }
}
