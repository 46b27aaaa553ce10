/*
 * Adds InboxViewModel to Dagger's map multibindings under a lazy class key. One module maps the
 * class to its instance as a ViewModel, and the other maps the same key to the constant true.
 */
package com.miroren.feature.requests;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InboxViewModel_HiltModules {
  private InboxViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InboxViewModel.class)
    public abstract ViewModel binds(InboxViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InboxViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
