package utils

/** The same helper under the package this name is imported from. */
typealias DimenUtils = dimens.DimenUtils
