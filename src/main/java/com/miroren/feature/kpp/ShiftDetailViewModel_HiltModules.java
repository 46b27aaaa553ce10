/*
 * Registers ShiftDetailViewModel in two Dagger map multibindings keyed by its class. BindsModule
 * puts the ViewModel itself, typed as ViewModel, under that key, and KeyModule puts a boolean
 * under the same key.
 */
package com.miroren.feature.kpp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShiftDetailViewModel_HiltModules {
  private ShiftDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ShiftDetailViewModel.class)
    public abstract ViewModel binds(ShiftDetailViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ShiftDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
