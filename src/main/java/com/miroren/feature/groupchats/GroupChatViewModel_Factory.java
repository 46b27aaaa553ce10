/*
 * Builds GroupChatViewModel instances for Dagger by holding one Provider for each constructor
 * dependency. Each get() resolves all four providers and passes the results to newInstance().
 * create() wraps supplied providers in a new factory. newInstance() is the direct construction
 * path and takes the handle, session, API and store in that fixed order.
 */
package com.miroren.feature.groupchats;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.groupchats.GroupChatsStore;
import com.miroren.core.network.GroupChatsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GroupChatViewModel_Factory implements Factory<GroupChatViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<GroupChatsApi> apiProvider;

  private final Provider<GroupChatsStore> storeProvider;

  private GroupChatViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<SessionManager> sessionProvider, Provider<GroupChatsApi> apiProvider,
      Provider<GroupChatsStore> storeProvider) {
    this.handleProvider = handleProvider;
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public GroupChatViewModel get() {
    // Every call asks each provider again and then constructs a new view model, so any sharing of
    // dependencies between calls comes only from how those providers are bound.
    return newInstance(handleProvider.get(), sessionProvider.get(), apiProvider.get(), storeProvider.get());
  }

  public static GroupChatViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<SessionManager> sessionProvider, Provider<GroupChatsApi> apiProvider,
      Provider<GroupChatsStore> storeProvider) {
    return new GroupChatViewModel_Factory(handleProvider, sessionProvider, apiProvider, storeProvider);
  }

  public static GroupChatViewModel newInstance(SavedStateHandle handle, SessionManager session,
      GroupChatsApi api, GroupChatsStore store) {
    return new GroupChatViewModel(handle, session, api, store);
  }
}
