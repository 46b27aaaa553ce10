/*
 * Injects CinemaBudgetApp's fields from five providers that the component passes to create.
 * injectMembers resolves each provider once, in a fixed order, and hands the value to a static
 * setter per field. The setters are public static so the component can also call them directly
 * with values it already holds. Each @InjectedFieldSignature names its target field, which must
 * not be private for the direct assignment from this class to compile.
 */
package com.miroren.app;

import androidx.hilt.work.HiltWorkerFactory;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.sync.SyncRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

/**
 * Fills CinemaBudgetApp's five @Inject fields by direct assignment. okHttp is the unqualified
 * (authorised) client.
 */
public final class CinemaBudgetApp_MembersInjector implements MembersInjector<CinemaBudgetApp> {
  /**
   * Providers are stored rather than values, so each injectMembers call asks the component again;
   * a scoped binding still returns its cached instance.
   */
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<SyncRepository> syncProvider;

  private final Provider<NetworkMonitor> networkProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<OkHttpClient> okHttpProvider;

  private CinemaBudgetApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<SyncRepository> syncProvider, Provider<NetworkMonitor> networkProvider,
      Provider<SessionManager> sessionProvider, Provider<OkHttpClient> okHttpProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.syncProvider = syncProvider;
    this.networkProvider = networkProvider;
    this.sessionProvider = sessionProvider;
    this.okHttpProvider = okHttpProvider;
  }

  public static MembersInjector<CinemaBudgetApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider, Provider<SyncRepository> syncProvider,
      Provider<NetworkMonitor> networkProvider, Provider<SessionManager> sessionProvider,
      Provider<OkHttpClient> okHttpProvider) {
    return new CinemaBudgetApp_MembersInjector(workerFactoryProvider, syncProvider, networkProvider, sessionProvider, okHttpProvider);
  }

  /**
   * A provider that throws stops injection here, leaving the fields set before it assigned and the
   * later ones untouched.
   */
  @Override
  public void injectMembers(CinemaBudgetApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectSync(instance, syncProvider.get());
    injectNetwork(instance, networkProvider.get());
    injectSession(instance, sessionProvider.get());
    injectOkHttp(instance, okHttpProvider.get());
  }

  @InjectedFieldSignature("com.miroren.app.CinemaBudgetApp.workerFactory")
  public static void injectWorkerFactory(CinemaBudgetApp instance,
      HiltWorkerFactory workerFactory) {
    // Plain field write with no check of its own: whatever the provider returned is stored.
    instance.workerFactory = workerFactory;
  }

  @InjectedFieldSignature("com.miroren.app.CinemaBudgetApp.sync")
  public static void injectSync(CinemaBudgetApp instance, SyncRepository sync) {
    instance.sync = sync;
  }

  @InjectedFieldSignature("com.miroren.app.CinemaBudgetApp.network")
  public static void injectNetwork(CinemaBudgetApp instance, NetworkMonitor network) {
    instance.network = network;
  }

  @InjectedFieldSignature("com.miroren.app.CinemaBudgetApp.session")
  public static void injectSession(CinemaBudgetApp instance, SessionManager session) {
    instance.session = session;
  }

  @InjectedFieldSignature("com.miroren.app.CinemaBudgetApp.okHttp")
  public static void injectOkHttp(CinemaBudgetApp instance, OkHttpClient okHttp) {
    instance.okHttp = okHttp;
  }
}
