/*
 * Registers CreateAdvanceViewModel under its class key in two maps. BindsModule binds it as a
 * ViewModel, while KeyModule contributes the constant true.
 */
package com.miroren.feature.advances;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateAdvanceViewModel_HiltModules {
  /**
   * Each constructor here is private, so neither the holder nor its modules can be created from
   * outside.
   */
  private CreateAdvanceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateAdvanceViewModel.class)
    public abstract ViewModel binds(CreateAdvanceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateAdvanceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
