/*
 * Declares Retrofit endpoints for the signed-in user, projects, project rules, casting data and
 * notification settings.
 */
package com.miroren.core.network

import com.miroren.core.model.CastingProject
import com.miroren.core.model.MeResponse
import com.miroren.core.model.MyFeaturesResponse
import com.miroren.core.model.NotificationSettings
import com.miroren.core.model.NotificationSettingsPatch
import com.miroren.core.model.ProjectRules
import com.miroren.core.model.ProjectsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface AppApi {

    /**
     * The project id is optional, and when it is null Retrofit sends no projectId parameter, so
     * the request is not scoped to a project.
     */
    @GET("users/me")
    suspend fun me(@Query("projectId") projectId: Int? = null): MeResponse

    @GET("users/my-features")
    suspend fun myFeatures(@Query("projectId") projectId: Int? = null): MyFeaturesResponse

    @GET("projects")
    suspend fun projects(): ProjectsResponse

    @GET("projects/{id}/rules")
    suspend fun projectRules(@Path("id") projectId: Int): ProjectRules

    @GET("casting/projects/{id}")
    suspend fun casting(@Path("id") projectId: Int): CastingProject

    @GET("notification-settings/me")
    suspend fun notificationSettings(): NotificationSettings

    /**
     * Sends a NotificationSettingsPatch and decodes the reply as NotificationSettings, the same
     * type that notificationSettings returns.
     */
    @PATCH("notification-settings/me")
    suspend fun updateNotificationSettings(@Body patch: NotificationSettingsPatch): NotificationSettings
}
