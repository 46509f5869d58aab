/*
 * Converts between the cached UserDemandEntity and the UserDemand model, storing the risk info
 * only as its disposition type's value and rebuilding it through RiskDispositionHelper on read.
 */
package com.torlavel.social.data.local.entities

import com.torlavel.social.model.foundation.RiskDispositionHelper
import app.social.model.UserDemand

/**
 * 将 UserDemandEntity 转换为领域模型 UserDemand
 */
fun UserDemandEntity.toDemand(): UserDemand = UserDemand(
    demand = demand,
    desc = desc,
    images = images,
    prompt = prompt,
    snapshotId = snapshotId,
    riskInfo = RiskDispositionHelper.toRiskInfo(riskDisposition)
)

fun UserDemand.toEntity(userId: String): UserDemandEntity {
    // riskDisposition becomes null when riskInfo or its dispositionType is null, and the trailing
    // true is passed by position.
    return UserDemandEntity(
        userId = userId,
        demand = demand,
        desc = desc,
        images = images,
        prompt = prompt,
        snapshotId = snapshotId,
        riskDisposition = riskInfo?.dispositionType?.value,
        true,
    )
}
