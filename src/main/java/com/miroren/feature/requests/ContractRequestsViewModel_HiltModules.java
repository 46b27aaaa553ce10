/*
 * Registers ContractRequestsViewModel in two Dagger map multibindings keyed by its class.
 * BindsModule stores the ViewModel, typed as ViewModel, and KeyModule stores true under the same
 * key.
 */
package com.miroren.feature.requests;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContractRequestsViewModel_HiltModules {
  private ContractRequestsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ContractRequestsViewModel.class)
    public abstract ViewModel binds(ContractRequestsViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContractRequestsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
