/*
 * Registers SceneFullViewModel under a lazy class key in two maps: BindsModule maps it to the view
 * model as a ViewModel, and KeyModule maps the same key to true.
 */
package com.miroren.feature.kpp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SceneFullViewModel_HiltModules {
  private SceneFullViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        com.miroren.feature.kpp.SceneFullViewModel.class
    )
    public abstract ViewModel binds(SceneFullViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        com.miroren.feature.kpp.SceneFullViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
