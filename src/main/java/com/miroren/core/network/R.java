package com.miroren.core.network;

/**
 * Generated class from resource files
 */
public final class R {
  private R() {
  }
}
