/*
 * Registers ExpenseDetailViewModel in two maps keyed by its class. BindsModule supplies the
 * injected instance as a ViewModel, and KeyModule maps the same key to a constant true, which
 * marks the class as present without constructing it.
 */
package com.miroren.feature.expenses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ExpenseDetailViewModel_HiltModules {
  private ExpenseDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ExpenseDetailViewModel.class)
    public abstract ViewModel binds(ExpenseDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ExpenseDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
