/*
 * Registers MaterialsViewModel in two Dagger map multibindings under the same class key.
 * BindsModule stores the ViewModel itself, and KeyModule stores a constant boolean.
 */
package com.miroren.feature.materials;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MaterialsViewModel_HiltModules {
  private MaterialsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MaterialsViewModel.class)
    public abstract ViewModel binds(MaterialsViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MaterialsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
