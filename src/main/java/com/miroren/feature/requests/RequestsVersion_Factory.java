/*
 * Creates RequestsVersion objects through Dagger's Factory interface. The factory is one shared
 * instance from the holder, while get() and newInstance() each build a new object every time they
 * are called.
 */
package com.miroren.feature.requests;

import dagger.internal.Factory;

public final class RequestsVersion_Factory implements Factory<RequestsVersion> {
  @Override
  public RequestsVersion get() {
    return newInstance();
  }

  public static RequestsVersion_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RequestsVersion newInstance() {
    return new RequestsVersion();
  }

  private static final class InstanceHolder {
    static final RequestsVersion_Factory INSTANCE = new RequestsVersion_Factory();
  }
}
