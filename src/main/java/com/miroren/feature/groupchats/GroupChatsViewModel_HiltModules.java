/*
 * Declares two Dagger modules that put GroupChatsViewModel into class-keyed maps. BindsModule
 * exposes the instance as a ViewModel under its class key. KeyModule adds a constant true entry
 * under the same key.
 */
package com.miroren.feature.groupchats;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GroupChatsViewModel_HiltModules {
  private GroupChatsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GroupChatsViewModel.class)
    public abstract ViewModel binds(GroupChatsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GroupChatsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
