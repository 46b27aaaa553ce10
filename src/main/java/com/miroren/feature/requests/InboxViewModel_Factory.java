/*
 * Builds InboxViewModel from an inbox repository and a session manager. Both providers are stored
 * when the factory is created and are read only inside get(), so each get() builds a new view
 * model.
 */
package com.miroren.feature.requests;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.inbox.InboxRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InboxViewModel_Factory implements Factory<InboxViewModel> {
  private final Provider<InboxRepository> repoProvider;

  private final Provider<SessionManager> sessionProvider;

  private InboxViewModel_Factory(Provider<InboxRepository> repoProvider,
      Provider<SessionManager> sessionProvider) {
    this.repoProvider = repoProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public InboxViewModel get() {
    // Arguments go in the constructor's parameter order; each provider decides whether the object
    // it returns is new or shared.
    return newInstance(repoProvider.get(), sessionProvider.get());
  }

  public static InboxViewModel_Factory create(Provider<InboxRepository> repoProvider,
      Provider<SessionManager> sessionProvider) {
    return new InboxViewModel_Factory(repoProvider, sessionProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model directly, without any
   * providers.
   */
  public static InboxViewModel newInstance(InboxRepository repo, SessionManager session) {
    return new InboxViewModel(repo, session);
  }
}
