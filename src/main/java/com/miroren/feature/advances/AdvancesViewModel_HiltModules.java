/*
 * Enters AdvancesViewModel into two maps under its class key. BindsModule adds it as a ViewModel
 * binding, and KeyModule adds the constant true.
 */
package com.miroren.feature.advances;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdvancesViewModel_HiltModules {
  /**
   * Private constructors keep this holder and both modules from being instantiated outside.
   */
  private AdvancesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdvancesViewModel.class)
    public abstract ViewModel binds(AdvancesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdvancesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
