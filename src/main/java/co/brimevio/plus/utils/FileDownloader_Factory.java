/*
 * Builds FileDownloader objects from an Android context and an HttpUtils instance, both resolved
 * through providers inside get.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileDownloader_Factory implements Factory<FileDownloader> {
  private final Provider<Context> contextProvider;

  private final Provider<HttpUtils> httpUtilsProvider;

  public FileDownloader_Factory(Provider<Context> contextProvider,
      Provider<HttpUtils> httpUtilsProvider) {
    this.contextProvider = contextProvider;
    this.httpUtilsProvider = httpUtilsProvider;
  }

  @Override
  public FileDownloader get() {
    // Each call yields a new FileDownloader. Whether it shares an HttpUtils with other downloaders
    // depends on the provider, since HttpUtils_Factory itself returns a new HttpUtils each time.
    return newInstance(contextProvider.get(), httpUtilsProvider.get());
  }

  public static FileDownloader_Factory create(Provider<Context> contextProvider,
      Provider<HttpUtils> httpUtilsProvider) {
    return new FileDownloader_Factory(contextProvider, httpUtilsProvider);
  }

  public static FileDownloader newInstance(Context context, HttpUtils httpUtils) {
    return new FileDownloader(context, httpUtils);
  }
}
