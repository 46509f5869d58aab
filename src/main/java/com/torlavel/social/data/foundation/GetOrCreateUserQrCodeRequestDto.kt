package com.torlavel.social.data.foundation

/**
 * The own-QR request has an empty body: the server takes the owner from the session.
 */
class GetOrCreateUserQrCodeRequestDto
