/*
 * Provides a WorkManager by resolving an Android Context and passing it to DataModule's
 * workManager method.
 */
package com.miroren.core.data;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_WorkManagerFactory implements Factory<WorkManager> {
  private final Provider<Context> contextProvider;

  private DataModule_WorkManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkManager get() {
    return workManager(contextProvider.get());
  }

  public static DataModule_WorkManagerFactory create(Provider<Context> contextProvider) {
    return new DataModule_WorkManagerFactory(contextProvider);
  }

  public static WorkManager workManager(Context context) {
    // The non-null check turns a null WorkManager from the module into an immediate
    // NullPointerException here rather than a later failure in whatever receives it.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.workManager(context));
  }
}
