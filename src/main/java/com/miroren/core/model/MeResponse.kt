package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * 当前用户信息应答，包含一个必填的 `user` 对象。
 */
@Serializable
data class MeResponse(
    val user: Me,
) {
    /**
     * Every field defaults to null, so a user object missing keys still decodes.
     */
    @Serializable
    data class Me(
        /** 用户 id，缺失时为 null。 */
        val id: Int? = null,
        /** 岗位名称，缺失时为 null。 */
        val positionName: String? = null,
        /** 是否允许编辑日志，缺失时为 null。 */
        val canEditLog: Boolean? = null,
    )
}
