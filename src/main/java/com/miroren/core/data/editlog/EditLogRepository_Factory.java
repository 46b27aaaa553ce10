/*
 * Builds EditLogRepository instances from an Android Context and an EditLogApi supplied by two
 * providers.
 */
package com.miroren.core.data.editlog;

import android.content.Context;

import com.miroren.core.network.EditLogApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditLogRepository_Factory implements Factory<EditLogRepository> {
  /**
   * Fields are declared API first, but create, the constructor, get and newInstance all take the
   * context first; newInstance's argument order must match the EditLogRepository constructor.
   */
  private final Provider<EditLogApi> apiProvider;

  private final Provider<Context> contextProvider;

  private EditLogRepository_Factory(Provider<Context> contextProvider,
      Provider<EditLogApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public EditLogRepository get() {
    // Resolves the context and then the API on each call, returning a new repository every time.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static EditLogRepository_Factory create(Provider<Context> contextProvider,
      Provider<EditLogApi> apiProvider) {
    return new EditLogRepository_Factory(contextProvider, apiProvider);
  }

  public static EditLogRepository newInstance(Context context, EditLogApi api) {
    return new EditLogRepository(context, api);
  }
}
