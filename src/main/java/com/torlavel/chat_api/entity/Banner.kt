package com.torlavel.chat_api.entity

/**
 * One item of the banner list (Constants.BANNER_URL); nothing reads its fields.
 */
class Banner
