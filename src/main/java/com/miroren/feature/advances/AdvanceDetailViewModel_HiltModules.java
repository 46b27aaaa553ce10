/*
 * Registers AdvanceDetailViewModel in two maps keyed by its class. BindsModule puts the view model
 * itself into a ViewModel map, and KeyModule puts the value true into a Boolean map under the same
 * class key.
 */
package com.miroren.feature.advances;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdvanceDetailViewModel_HiltModules {
  /**
   * The outer class only groups the two modules, and its private constructor stops instantiation.
   */
  private AdvanceDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdvanceDetailViewModel.class)
    public abstract ViewModel binds(AdvanceDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdvanceDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
