package com.miroren.core.ui;

/**
 * Generated class from resource files
 */
public final class R {
  private R() {
  }
}
