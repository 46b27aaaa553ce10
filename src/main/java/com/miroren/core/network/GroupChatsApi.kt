package com.miroren.core.network

import com.miroren.core.model.GroupChatMessageResponse
import com.miroren.core.model.GroupChatMessagesResponse
import com.miroren.core.model.GroupChatReadBody
import com.miroren.core.model.GroupChatsResponse
import com.miroren.core.model.SendGroupChatMessageBody

import kotlinx.serialization.json.JsonObject

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** /group-chats — групповые чаты. */
interface GroupChatsApi {

    /** GET /group-chats — чаты пользователя. */
    @GET("group-chats")
    suspend fun list(@Query("projectId") projectId: Int? = null): GroupChatsResponse

    /** GET /group-chats/{id}/messages — переписка; after/before/limit/threadId — необязательные фильтры. */
    @GET("group-chats/{id}/messages")
    suspend fun messages(
        @Path("id") id: Int,
        @Query("after") after: Int? = null,
        @Query("before") before: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("threadId") threadId: Int? = null,
    ): GroupChatMessagesResponse

    /** POST /group-chats/{id}/messages — отправка сообщения. */
    @POST("group-chats/{id}/messages")
    suspend fun send(@Path("id") id: Int, @Body body: SendGroupChatMessageBody): GroupChatMessageResponse

    /** POST /group-chats/{id}/read — отметить прочитанным. */
    @POST("group-chats/{id}/read")
    suspend fun read(@Path("id") id: Int, @Body body: GroupChatReadBody): JsonObject
}
