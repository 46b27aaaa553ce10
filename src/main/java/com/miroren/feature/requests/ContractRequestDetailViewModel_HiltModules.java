/*
 * Registers ContractRequestDetailViewModel in two Dagger map multibindings under one class key.
 * BindsModule supplies the ViewModel itself, and KeyModule supplies a constant boolean.
 */
package com.miroren.feature.requests;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContractRequestDetailViewModel_HiltModules {
  private ContractRequestDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ContractRequestDetailViewModel.class)
    public abstract ViewModel binds(ContractRequestDetailViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContractRequestDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
