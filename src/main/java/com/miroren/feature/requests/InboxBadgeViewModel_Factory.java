/*
 * Builds InboxBadgeViewModel instances for Dagger from a single InboxRepository provider given to
 * create. Each get call asks that provider for a repository and passes it to newInstance, so every
 * call constructs a new ViewModel.
 */
package com.miroren.feature.requests;

import com.miroren.core.data.inbox.InboxRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InboxBadgeViewModel_Factory implements Factory<InboxBadgeViewModel> {
  private final Provider<InboxRepository> repoProvider;

  private InboxBadgeViewModel_Factory(Provider<InboxRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public InboxBadgeViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static InboxBadgeViewModel_Factory create(Provider<InboxRepository> repoProvider) {
    return new InboxBadgeViewModel_Factory(repoProvider);
  }

  /**
   * Calls the constructor with a repository already in hand, without using the provider.
   */
  public static InboxBadgeViewModel newInstance(InboxRepository repo) {
    return new InboxBadgeViewModel(repo);
  }
}
