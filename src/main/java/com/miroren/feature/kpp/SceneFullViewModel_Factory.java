/*
 * Supplies SceneFullViewModel objects to the dependency graph. create() stores the saved-state
 * handle and repository providers. Each get() asks both for a value, handle first, and passes them
 * to newInstance, which calls the constructor.
 */
package com.miroren.feature.kpp;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.data.kpp.KppRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SceneFullViewModel_Factory implements Factory<SceneFullViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<KppRepository> repoProvider;

  private SceneFullViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<KppRepository> repoProvider) {
    this.handleProvider = handleProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public SceneFullViewModel get() {
    // The handle is fetched through its provider on each call, so every new SceneFullViewModel
    // receives whatever handle the provider returns at that moment.
    return newInstance(handleProvider.get(), repoProvider.get());
  }

  public static SceneFullViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<KppRepository> repoProvider) {
    return new SceneFullViewModel_Factory(handleProvider, repoProvider);
  }

  public static SceneFullViewModel newInstance(SavedStateHandle handle, KppRepository repo) {
    return new SceneFullViewModel(handle, repo);
  }
}
