/*
 * Registers RequestAdvanceViewModel in two Dagger map multibindings, both keyed lazily by its
 * class. KeyModule adds a true marker entry, and BindsModule maps the same key to the view model
 * typed as ViewModel.
 */
package com.miroren.feature.advances;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RequestAdvanceViewModel_HiltModules {
  private RequestAdvanceViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RequestAdvanceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds adds no construction step: the entry resolves through whatever provides
     * RequestAdvanceViewModel, such as its factory.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RequestAdvanceViewModel.class)
    public abstract ViewModel binds(RequestAdvanceViewModel input);
  }
}
