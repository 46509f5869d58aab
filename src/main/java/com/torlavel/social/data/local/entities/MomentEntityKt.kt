/*
 * Converts between the Moment model and the MomentEntity row in both directions. toEntity adds a
 * caller-supplied contextId, and toMoment drops it. Only riskInfo's disposition type value is
 * stored, and toMoment rebuilds riskInfo from that single value through RiskDispositionHelper.
 */
package com.torlavel.social.data.local.entities

import app.social.model.Moment
import com.torlavel.social.model.foundation.RiskDispositionHelper

fun Moment.toEntity(contextId: String): MomentEntity =
    MomentEntity(
        momentId = momentId,
        contextId = contextId,
        userId = userId,
        status = status,
        createTime = createTime,
        state = state,
        images = images,
        text = text,
        topWeight = topWeight,
        interactionStatus = interactionStatus,
        riskDisposition = riskInfo?.dispositionType?.value
    )

fun MomentEntity.toMoment(): Moment =
    Moment(
        momentId = momentId,
        userId = userId,
        status = status,
        createTime = createTime,
        state = state,
        images = images,
        text = text,
        topWeight = topWeight,
        interactionStatus = interactionStatus,
        riskInfo = RiskDispositionHelper.toRiskInfo(riskDisposition)
    )
