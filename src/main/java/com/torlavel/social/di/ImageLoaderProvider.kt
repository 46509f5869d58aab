/*
 * Creates an ImageSourceOpener from a Context's ContentResolver and an OkHttpClient, both taken
 * from providers.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.image.ImageSourceOpener
import dagger.internal.Factory
import okhttp3.OkHttpClient
import javax.inject.Provider

/**
 * 作用：按需创建 [ImageSourceOpener] 的工厂。
 *
 */
internal class ImageLoaderProvider(
    private val contextProvider: Provider<Context>,
    private val httpClientProvider: Provider<OkHttpClient>,
) : Factory<ImageSourceOpener> {
    /**
     * Both providers are asked for a value on every call, so a new opener is built each time.
     */
    override fun get(): ImageSourceOpener {
        return createImageLoader(
            context = contextProvider.get(),
            httpClient = httpClientProvider.get(),
        )
    }

    companion object {
            @JvmStatic
            fun createImageLoader(
                context: Context,
                httpClient: OkHttpClient,
            ): ImageSourceOpener {
                // 触发模块对象初始化。
                ImageModuleStability.javaClass
                // Only the ContentResolver is kept from the Context, and the client is passed as
                // the second positional argument.
                return ImageSourceOpener(
                    contentResolver = context.contentResolver,
                httpClient,
            )
        }
    }
}
