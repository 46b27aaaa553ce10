package com.miroren.core.network

import com.miroren.core.model.MaterialFolderResponse
import com.miroren.core.model.MaterialFoldersResponse
import com.miroren.core.model.MaterialUrlResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** /materials — папки и файлы проекта. */
interface MaterialsApi {

    /** GET /materials/folders?projectId= → список папок. */
    @GET("materials/folders")
    suspend fun folders(@Query("projectId") projectId: Int): MaterialFoldersResponse

    /** GET /materials/folders/{id} → содержимое папки. */
    @GET("materials/folders/{id}")
    suspend fun folder(@Path("id") id: String): MaterialFolderResponse

    /** GET /materials/files/{id}/url → ссылка на файл. */
    @GET("materials/files/{id}/url")
    suspend fun url(@Path("id") id: String): MaterialUrlResponse
}
