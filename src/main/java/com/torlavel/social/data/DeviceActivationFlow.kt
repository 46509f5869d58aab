/*
 * Wraps the activation API call in a cold flow, so the request is sent again on each collection.
 */
package com.torlavel.social.data

import com.torlavel.social.model.DeviceActivationRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.flow

/**
 * 上报设备激活数据
 */
fun RemoteDataSource.reportDeviceActivationFlow(request: DeviceActivationRequest) = flow {
    emit(SocialRetrofit.apiService.activateDevice(request))
}
