/*
 * Creates GroupChatsBadgeViewModel for Dagger from its single dependency, a GroupChatsStore
 * provider. get() resolves the store again on each call and passes it to newInstance(), which
 * constructs a new view model each time. create() wraps a supplied provider in a new factory.
 */
package com.miroren.feature.groupchats;

import com.miroren.core.data.groupchats.GroupChatsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GroupChatsBadgeViewModel_Factory implements Factory<GroupChatsBadgeViewModel> {
  private final Provider<GroupChatsStore> storeProvider;

  private GroupChatsBadgeViewModel_Factory(Provider<GroupChatsStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public GroupChatsBadgeViewModel get() {
    return newInstance(storeProvider.get());
  }

  public static GroupChatsBadgeViewModel_Factory create(Provider<GroupChatsStore> storeProvider) {
    return new GroupChatsBadgeViewModel_Factory(storeProvider);
  }

  public static GroupChatsBadgeViewModel newInstance(GroupChatsStore store) {
    return new GroupChatsBadgeViewModel(store);
  }
}
