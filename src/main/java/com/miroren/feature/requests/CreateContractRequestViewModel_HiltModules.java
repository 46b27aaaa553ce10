/*
 * Registers CreateContractRequestViewModel in two Dagger map multibindings under one class key.
 * BindsModule places the ViewModel itself there, and KeyModule places a constant boolean.
 */
package com.miroren.feature.requests;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateContractRequestViewModel_HiltModules {
  private CreateContractRequestViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateContractRequestViewModel.class)
    public abstract ViewModel binds(CreateContractRequestViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateContractRequestViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
