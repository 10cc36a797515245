/*
 * Wraps the ApplicationInfoHelper from its provider in a new AnalyticsAppInfo on each get call,
 * returned as Object because the class implements the raw Factory type.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.utils.ApplicationInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppInfoHelperFactory implements Factory {
    public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

    public AppInfoHelperFactory(Provider<ApplicationInfoHelper> appInfoHelperProvider) {
        this.appInfoHelperProvider = appInfoHelperProvider;
    }

    @Override
    public Object get() {
        return new AnalyticsAppInfo(appInfoHelperProvider.get());
    }
}
