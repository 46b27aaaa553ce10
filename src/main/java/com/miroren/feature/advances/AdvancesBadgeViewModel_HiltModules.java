/*
 * Places AdvancesBadgeViewModel into two maps keyed by its class. BindsModule binds the view model
 * as a ViewModel, and KeyModule contributes the value true.
 */
package com.miroren.feature.advances;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdvancesBadgeViewModel_HiltModules {
  /**
   * Each private constructor here stops instantiation from outside.
   */
  private AdvancesBadgeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdvancesBadgeViewModel.class)
    public abstract ViewModel binds(AdvancesBadgeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdvancesBadgeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
