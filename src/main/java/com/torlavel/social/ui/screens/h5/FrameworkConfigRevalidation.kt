package com.torlavel.social.ui.screens.h5

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

/**
 * The config contents are ignored; loading any config only triggers a revalidation of the active
 * document.
 */
internal suspend fun H5ContainerViewModel.onFrameworkConfigLoaded(config: GetAppFrameworkConfigResp) {
    revalidateActiveDocument()
}
