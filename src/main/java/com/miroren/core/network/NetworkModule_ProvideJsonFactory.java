/*
 * Dagger factory for the app's Json binding. It has no inputs, so get() and the static provideJson
 * both call the module directly and refuse a null result.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

/**
 * Exposes NetworkModule.provideJson. It needs no dependencies, so one shared factory instance
 * serves every request.
 */
public final class NetworkModule_ProvideJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideJson();
  }

  public static NetworkModule_ProvideJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideJson() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideJson());
  }

  /**
   * Holder idiom: the shared instance is built the first time create() touches this class.
   */
  private static final class InstanceHolder {
    static final NetworkModule_ProvideJsonFactory INSTANCE = new NetworkModule_ProvideJsonFactory();
  }
}
