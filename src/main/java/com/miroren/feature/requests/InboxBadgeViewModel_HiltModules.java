/*
 * Registers InboxBadgeViewModel in Dagger's map multibindings under a lazy class key. BindsModule
 * puts the view model into a map of ViewModel values, and KeyModule puts a constant true into a
 * map under that same class key.
 */
package com.miroren.feature.requests;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InboxBadgeViewModel_HiltModules {
  private InboxBadgeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InboxBadgeViewModel.class)
    public abstract ViewModel binds(InboxBadgeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InboxBadgeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
