/*
 * Dagger factory that builds a DatalyticsUploader from an injected Moshi wrapper, HTTP utilities
 * and config, each read from its own provider.
 */
package co.brimevio.plus.datalytics.publicip;

import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.utils.HttpUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatalyticsUploaderFactory implements Factory<DatalyticsUploader> {
  public final Provider<BrimevioMoshi> moshi;

  public final Provider<HttpUtils> httpUtils;

  public final Provider<BrimevioConfig> config;

  public DatalyticsUploaderFactory(Provider<BrimevioMoshi> moshi, Provider<HttpUtils> httpUtils,
      Provider<BrimevioConfig> config) {
    this.moshi = moshi;
    this.httpUtils = httpUtils;
    this.config = config;
  }

  /**
   * Builds a new uploader on every call and caches nothing, so each get() reads all three
   * providers again; sharing one uploader is up to whatever wraps this factory.
   */
  @Override
  public DatalyticsUploader get() {
    return new DatalyticsUploader(moshi.get(), httpUtils.get(), config.get());
  }
}
