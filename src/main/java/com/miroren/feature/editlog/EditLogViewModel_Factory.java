/*
 * Builds EditLogViewModel instances for dependency injection by taking one value from each of five
 * providers and passing them to the ViewModel constructor. Callers get a factory from create and
 * then call get once for each new ViewModel. newInstance is the static path for callers that
 * already hold the dependencies.
 */
package com.miroren.feature.editlog;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.editlog.EditLogRepository;
import com.miroren.core.data.sync.SyncRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditLogViewModel_Factory implements Factory<EditLogViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<EditLogRepository> repoProvider;

  private final Provider<SyncRepository> syncProvider;

  private EditLogViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<Context> contextProvider, Provider<SessionManager> sessionProvider,
      Provider<EditLogRepository> repoProvider, Provider<SyncRepository> syncProvider) {
    this.handleProvider = handleProvider;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.syncProvider = syncProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are asked in the order handle,
   * context, session, repo, sync. Each call returns a new ViewModel.
   */
  @Override
  public EditLogViewModel get() {
    return newInstance(handleProvider.get(), contextProvider.get(), sessionProvider.get(), repoProvider.get(), syncProvider.get());
  }

  public static EditLogViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<Context> contextProvider, Provider<SessionManager> sessionProvider,
      Provider<EditLogRepository> repoProvider, Provider<SyncRepository> syncProvider) {
    return new EditLogViewModel_Factory(handleProvider, contextProvider, sessionProvider, repoProvider, syncProvider);
  }

  /**
   * The argument order mirrors the EditLogViewModel constructor, so adding or reordering a
   * dependency there means the same change here, in get and in create.
   */
  public static EditLogViewModel newInstance(SavedStateHandle handle, Context context,
      SessionManager sessionManager, EditLogRepository repo, SyncRepository syncRepository) {
    return new EditLogViewModel(handle, context, sessionManager, repo, syncRepository);
  }
}
