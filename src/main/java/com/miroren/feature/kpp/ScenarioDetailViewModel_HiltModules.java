/*
 * Puts ScenarioDetailViewModel into two maps under a lazy class key: BindsModule maps it to the
 * view model typed as ViewModel, and KeyModule maps it to true.
 */
package com.miroren.feature.kpp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScenarioDetailViewModel_HiltModules {
  private ScenarioDetailViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        com.miroren.feature.kpp.ScenarioDetailViewModel.class
    )
    public abstract ViewModel binds(ScenarioDetailViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        com.miroren.feature.kpp.ScenarioDetailViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
