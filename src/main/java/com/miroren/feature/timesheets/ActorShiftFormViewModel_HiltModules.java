/*
 * Registers ActorShiftFormViewModel in Dagger's map multibindings under a lazy class key.
 * BindsModule maps the class to the view model as a ViewModel, while KeyModule maps the same key
 * to the constant true.
 */
package com.miroren.feature.timesheets;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActorShiftFormViewModel_HiltModules {
  private ActorShiftFormViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActorShiftFormViewModel.class)
    public abstract ViewModel binds(ActorShiftFormViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActorShiftFormViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
