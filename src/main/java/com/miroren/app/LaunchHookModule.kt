package com.miroren.app

import com.miroren.core.auth.LaunchHook
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Because this hook returns false, MainActivity starts the session only while the auth state is
 * still Loading.
 */
@Module
@InstallIn(SingletonComponent::class)
object LaunchHookModule {

    /**
     * Default no-op hook: never handles the launch intent.
     */
    @Provides
    fun launchHook(): LaunchHook = LaunchHook { _ -> false }
}
