/*
 * Puts KppViewModel into two maps under a lazy class key: BindsModule maps it to the view model as
 * a ViewModel, and KeyModule maps it to true.
 */
package com.miroren.feature.kpp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KppViewModel_HiltModules {
  private KppViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        com.miroren.feature.kpp.KppViewModel.class
    )
    public abstract ViewModel binds(KppViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        com.miroren.feature.kpp.KppViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
