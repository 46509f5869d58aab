package com.torlavel.social.share.wechat

/** Masks a secret for logging — shows `***` + last 6 characters only. */
object SecretMasker {
  /**
   * Strings of six characters or fewer appear in full after the prefix; a null input prints
   * "null".
   */
  fun maskLastSix(value: String?): String = value?.let { "***${it.takeLast(6)}" } ?: "null"
}
