/*
 * Registers CastingViewModel in two Dagger map multibindings, both keyed lazily by its class:
 * BindsModule maps the key to the view model itself as a ViewModel, and KeyModule maps the same
 * key to a boolean.
 */
package com.miroren.app.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CastingViewModel_HiltModules {
  private CastingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CastingViewModel.class)
    public abstract ViewModel binds(CastingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CastingViewModel.class)
    public static boolean provide() {
      // The value is a constant, so only the entry's presence under the class key carries
      // information.
      return true;
    }
  }
}
