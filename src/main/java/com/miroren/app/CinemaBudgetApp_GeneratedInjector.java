package com.miroren.app;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point through which Hilt_CinemaBudgetApp injects the application's fields.
 */
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface CinemaBudgetApp_GeneratedInjector {
  void injectCinemaBudgetApp(CinemaBudgetApp cinemaBudgetApp);
}
