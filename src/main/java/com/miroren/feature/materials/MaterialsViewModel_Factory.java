/*
 * Builds MaterialsViewModel instances for Dagger from a SessionManager provider and a
 * MaterialsRepository provider given to create. Each get call asks both providers for a value and
 * passes them to newInstance, which calls the constructor, so every call returns a new ViewModel.
 */
package com.miroren.feature.materials;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.materials.MaterialsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MaterialsViewModel_Factory implements Factory<MaterialsViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<MaterialsRepository> repoProvider;

  private MaterialsViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<MaterialsRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public MaterialsViewModel get() {
    // The session comes first and the repository second, the same order the constructor takes them
    // in.
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static MaterialsViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<MaterialsRepository> repoProvider) {
    return new MaterialsViewModel_Factory(sessionProvider, repoProvider);
  }

  /**
   * Bypasses the providers, so callers that already hold both dependencies can construct the
   * ViewModel directly.
   */
  public static MaterialsViewModel newInstance(SessionManager session,
      MaterialsRepository repo) {
    return new MaterialsViewModel(session, repo);
  }
}
