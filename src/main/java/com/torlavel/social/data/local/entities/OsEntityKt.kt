/*
 * Converts between OsEntity rows and OsModel, field for field, both ways.
 */
package com.torlavel.social.data.local.entities

import app.social.model.OsModel

/**
 * Values are passed by position, so this relies on the order of OsModel's constructor parameters.
 */
fun OsEntity.toModel(): OsModel = OsModel(
    osId,
    statusName,
    statusImgUrl,
    osType,
    osTime,
    os,
    userInteractionType,
)

fun OsModel.toEntity(): OsEntity = OsEntity(
    osId = osId,
    statusName = statusName,
    statusImgUrl = statusImgUrl,
    osType = osType,
    osTime = osTime,
    os = os,
    userInteractionType = userInteractionType,
)
