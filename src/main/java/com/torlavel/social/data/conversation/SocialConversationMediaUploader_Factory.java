/*
 * Produces SocialConversationMediaUploader objects that need both a SocialRepository and an
 * Android Context. get() takes one value from each supplier, the social repository first, and
 * hands both to newInstance, which builds a new uploader each time. create mirrors the constructor
 * as a static entry point.
 */
package com.torlavel.social.data.conversation;

import android.content.Context;

import com.torlavel.social.data.SocialRepository;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class SocialConversationMediaUploader_Factory implements Factory<SocialConversationMediaUploader> {
  private final Supplier<SocialRepository> socialRepositoryProvider;

  private final Supplier<Context> contextProvider;

  public SocialConversationMediaUploader_Factory(
      Supplier<SocialRepository> socialRepositoryProvider, Supplier<Context> contextProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SocialConversationMediaUploader get() {
    // The Context is requested on each call, so the supplier decides which Context every uploader
    // receives, not this factory.
    return newInstance(socialRepositoryProvider.get(), contextProvider.get());
  }

  public static SocialConversationMediaUploader_Factory create(
      Supplier<SocialRepository> socialRepositoryProvider, Supplier<Context> contextProvider) {
    return new SocialConversationMediaUploader_Factory(socialRepositoryProvider, contextProvider);
  }

  public static SocialConversationMediaUploader newInstance(SocialRepository socialRepository,
      Context context) {
    return new SocialConversationMediaUploader(socialRepository, context);
  }
}
