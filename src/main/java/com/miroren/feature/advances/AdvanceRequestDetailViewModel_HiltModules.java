/*
 * Adds AdvanceRequestDetailViewModel to two maps under the same class key. BindsModule maps the
 * key to the view model as a ViewModel, and KeyModule maps it to true.
 */
package com.miroren.feature.advances;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdvanceRequestDetailViewModel_HiltModules {
  /**
   * Private constructors keep the outer holder and both modules from being instantiated elsewhere.
   */
  private AdvanceRequestDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdvanceRequestDetailViewModel.class)
    public abstract ViewModel binds(AdvanceRequestDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdvanceRequestDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
