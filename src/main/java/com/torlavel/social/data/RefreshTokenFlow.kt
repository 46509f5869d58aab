/*
 * Emits the token refresh response once per collection, sending the auth token and user id with
 * the request body.
 */
package com.torlavel.social.data

import com.torlavel.social.model.RefreshTokenRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.flow

fun RemoteDataSource.refreshTokenFlow(authToken: String, userId: String, request: RefreshTokenRequest) = flow {
    emit(SocialRetrofit.apiService.refreshToken(authToken, userId, request))
}
