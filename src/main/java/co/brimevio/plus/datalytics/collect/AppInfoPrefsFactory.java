/*
 * Builds an AppInfoPrefsCollector from an ApplicationInfoHelper and a SharedPreferences instance,
 * asking both providers on each get call.
 */
package co.brimevio.plus.datalytics.collect;

import android.content.SharedPreferences;

import co.brimevio.plus.utils.ApplicationInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppInfoPrefsFactory implements Factory {
  public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

  public final Provider<SharedPreferences> preferencesProvider;

  public AppInfoPrefsFactory(
      Provider<ApplicationInfoHelper> appInfoHelperProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.appInfoHelperProvider = appInfoHelperProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Object get() {
    // The helper is requested before the preferences, and each call returns a new collector;
    // nothing in this class caches it.
    return
        new AppInfoPrefsCollector(appInfoHelperProvider.get(), preferencesProvider.get());
  }
}
