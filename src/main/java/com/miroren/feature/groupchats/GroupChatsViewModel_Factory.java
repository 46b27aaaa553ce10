/*
 * Creates GroupChatsViewModel for Dagger from two providers, one for the API and one for the
 * session. get() resolves both providers and hands them to newInstance(), which builds a new view
 * model on every call. create() wraps supplied providers in a new factory.
 */
package com.miroren.feature.groupchats;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.network.GroupChatsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GroupChatsViewModel_Factory implements Factory<GroupChatsViewModel> {
  private final Provider<GroupChatsApi> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  private GroupChatsViewModel_Factory(Provider<GroupChatsApi> apiProvider,
      Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public GroupChatsViewModel get() {
    // Providers are resolved in API-then-session order to match the constructor's parameter order.
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static GroupChatsViewModel_Factory create(Provider<GroupChatsApi> apiProvider,
      Provider<SessionManager> sessionProvider) {
    return new GroupChatsViewModel_Factory(apiProvider, sessionProvider);
  }

  public static GroupChatsViewModel newInstance(GroupChatsApi api, SessionManager session) {
    return new GroupChatsViewModel(api, session);
  }
}
