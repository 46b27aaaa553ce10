/*
 * Builds SyncWorker instances by combining per-call Context and WorkerParameters with a
 * SyncRepository and SessionManager taken from providers. It does not implement Factory because
 * the first two arguments are only known when WorkManager starts the worker.
 */
package com.miroren.core.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.miroren.core.auth.SessionManager;

import dagger.internal.Provider;

public final class SyncWorker_Factory {
  private final Provider<SyncRepository> syncProvider;

  private final Provider<SessionManager> sessionProvider;

  private SyncWorker_Factory(Provider<SyncRepository> syncProvider,
      Provider<SessionManager> sessionProvider) {
    this.syncProvider = syncProvider;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Context and params come from the caller on every invocation, while the two providers are asked
   * again each time, so each worker gets freshly resolved dependencies.
   */
  public SyncWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, syncProvider.get(), sessionProvider.get());
  }

  public static SyncWorker_Factory create(Provider<SyncRepository> syncProvider,
      Provider<SessionManager> sessionProvider) {
    return new SyncWorker_Factory(syncProvider, sessionProvider);
  }

  /**
   * Argument order follows the SyncWorker constructor: the two call-time values first, then the
   * injected ones.
   */
  public static SyncWorker newInstance(Context context, WorkerParameters params,
      SyncRepository sync, SessionManager session) {
    return new SyncWorker(context, params, sync, session);
  }
}
