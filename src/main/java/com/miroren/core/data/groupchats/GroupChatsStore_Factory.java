/*
 * Builds GroupChatsStore instances from a GroupChatsApi, a SessionManager and a CoroutineScope,
 * each read from its own provider. create stores the providers, get resolves them in that order,
 * and newInstance calls the store constructor.
 */
package com.miroren.core.data.groupchats;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.network.GroupChatsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class GroupChatsStore_Factory implements Factory<GroupChatsStore> {
  private final Provider<GroupChatsApi> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  /**
   * The CoroutineScope is taken from the graph, not created here, so its lifetime and cancellation
   * are set by whoever binds it.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private GroupChatsStore_Factory(Provider<GroupChatsApi> apiProvider,
      Provider<SessionManager> sessionProvider, Provider<CoroutineScope> scopeProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public GroupChatsStore get() {
    return newInstance(apiProvider.get(), sessionProvider.get(), scopeProvider.get());
  }

  public static GroupChatsStore_Factory create(Provider<GroupChatsApi> apiProvider,
      Provider<SessionManager> sessionProvider, Provider<CoroutineScope> scopeProvider) {
    return new GroupChatsStore_Factory(apiProvider, sessionProvider, scopeProvider);
  }

  public static GroupChatsStore newInstance(GroupChatsApi api, SessionManager session,
      CoroutineScope scope) {
    return new GroupChatsStore(api, session, scope);
  }
}
