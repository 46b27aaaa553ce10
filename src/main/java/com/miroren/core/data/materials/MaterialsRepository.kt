/*
 * Loads material folders and a material's link through MaterialsApi, wrapping each request in
 * apiCall. folders returns only the list inside the response. url passes a result through only
 * when it is a video served over HTTPS; anything else ends in an ApiException with code 415.
 */
package com.miroren.core.data.materials

import com.miroren.core.model.MaterialFolder
import com.miroren.core.model.MaterialFolderResponse
import com.miroren.core.model.MaterialUrlResponse
import com.miroren.core.network.ApiException
import com.miroren.core.network.MaterialsApi
import com.miroren.core.network.apiCall

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialsRepository @Inject constructor(
    private val api: MaterialsApi,
) {
    suspend fun folders(projectId: Int): List<MaterialFolder> =
        apiCall { api.folders(projectId) }.folders

    suspend fun folder(id: String): MaterialFolderResponse = apiCall { api.folder(id) }

    suspend fun url(id: String): MaterialUrlResponse {
        val response = apiCall { api.url(id) }
        // Only videos served over HTTPS can be played
        if (response.kind != "video" || !response.url.startsWith("https://")) {
            // 415 matches the HTTP "Unsupported Media Type" status, so the caller gets this error
            // instead of a link it cannot play.
            throw ApiException(415, "Видео недоступно для воспроизведения")
        }
        return response
    }
}
