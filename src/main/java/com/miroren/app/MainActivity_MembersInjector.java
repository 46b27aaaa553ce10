/*
 * Injects MainActivity's three fields from providers that the activity component passes to create.
 * injectMembers resolves the session manager, launch hook and navigation in that order and writes
 * each through its static setter, which the component can also call directly. A provider that
 * throws stops injection, with the earlier fields already assigned.
 */
package com.miroren.app;

import com.miroren.core.auth.LaunchHook;
import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.nav.CrossTabNav;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;

/**
 * Fills MainActivity's three @Inject fields by direct assignment.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * The LaunchHook binding is unscoped, so every injectMembers call asks the module for a new
   * value.
   */
  private final Provider<LaunchHook> launchHookProvider;

  private final Provider<CrossTabNav> navProvider;

  private MainActivity_MembersInjector(Provider<SessionManager> sessionManagerProvider,
      Provider<LaunchHook> launchHookProvider, Provider<CrossTabNav> navProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.launchHookProvider = launchHookProvider;
    this.navProvider = navProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SessionManager> sessionManagerProvider, Provider<LaunchHook> launchHookProvider,
      Provider<CrossTabNav> navProvider) {
    return new MainActivity_MembersInjector(sessionManagerProvider, launchHookProvider, navProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectSessionManager(instance, sessionManagerProvider.get());
    injectLaunchHook(instance, launchHookProvider.get());
    injectNav(instance, navProvider.get());
  }

  @InjectedFieldSignature("com.miroren.app.MainActivity.sessionManager")
  public static void injectSessionManager(MainActivity instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  @InjectedFieldSignature("com.miroren.app.MainActivity.launchHook")
  public static void injectLaunchHook(MainActivity instance, LaunchHook launchHook) {
    instance.launchHook = launchHook;
  }

  @InjectedFieldSignature("com.miroren.app.MainActivity.nav")
  public static void injectNav(MainActivity instance, CrossTabNav nav) {
    instance.nav = nav;
  }
}
