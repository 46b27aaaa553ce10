package com.miroren.app;

import com.miroren.core.network.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes AppModule.provideApiConfig. The component keeps the result in a DoubleCheck, so the app
 * shares one ApiConfig.
 */
public final class AppModule_ProvideApiConfigFactory implements Factory<ApiConfig> {
  @Override
  public ApiConfig get() {
    return provideApiConfig();
  }

  public static AppModule_ProvideApiConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApiConfig provideApiConfig() {
    // A null from the module method fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiConfig());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideApiConfigFactory INSTANCE = new AppModule_ProvideApiConfigFactory();
  }
}
