package com.miroren.core.data.sync

import com.miroren.core.model.SceneDoneRequest
import kotlinx.serialization.Serializable

/** 场景完成请求的同步载荷 */
@Serializable
data class SceneDonePayload(val request: SceneDoneRequest)
