package com.miroren.feature.advances;

/**
 * Generated class from resource files
 */
public final class R {
  private R() {
  }
}
