/*
 * Puts SceneSearchViewModel into two maps under a lazy class key: BindsModule maps it to the view
 * model typed as ViewModel, and KeyModule maps the same key to true.
 */
package com.miroren.feature.kpp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SceneSearchViewModel_HiltModules {
  private SceneSearchViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        com.miroren.feature.kpp.SceneSearchViewModel.class
    )
    public abstract ViewModel binds(SceneSearchViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        com.miroren.feature.kpp.SceneSearchViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
