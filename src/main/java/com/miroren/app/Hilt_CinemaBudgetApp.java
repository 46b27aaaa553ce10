/*
 * Creates the singleton component lazily through ApplicationComponentManager, from a supplier that
 * passes this Application as the application context. The app's fields are injected at the start
 * of the first onCreate, before super.onCreate.
 */
package com.miroren.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of CinemaBudgetApp. It owns the singleton component and injects the application
 * before CinemaBudgetApp.onCreate runs its body.
 */
public abstract class Hilt_CinemaBudgetApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs only when the manager first needs the component; the manager keeps the
   * result, so generatedComponent returns the same SingletonC on every call.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerCinemaBudgetApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_CinemaBudgetApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  /**
   * Runs once. The cast holds because CinemaBudgetApp is the only subclass.
   */
  protected void hiltInternalInject() {
    // The flag is set before injecting, so a second call does nothing even if the first injection
    // threw partway.
    if (!injected) {
      injected = true;
      ((CinemaBudgetApp_GeneratedInjector) generatedComponent()).injectCinemaBudgetApp(UnsafeCasts.<CinemaBudgetApp>unsafeCast(this));
    }
  }
}
