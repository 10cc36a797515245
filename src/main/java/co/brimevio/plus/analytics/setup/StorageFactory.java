/*
 * Supplies the AnalyticsStorage that the post office factories and AnalyticsManagerFactory take,
 * built over a BrimevioStorage.
 */
package co.brimevio.plus.analytics.setup;

import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageFactory implements Factory {
    public final Provider<BrimevioStorage> brimevioStorageProvider;

    /**
     * Keeps the provider unresolved, so the BrimevioStorage is only requested when get runs.
     */
    public StorageFactory(Provider<BrimevioStorage> brimevioStorageProvider) {
        this.brimevioStorageProvider = brimevioStorageProvider;
    }

    @Override
    public Object get() {
        // Each call wraps the provided BrimevioStorage in a new AnalyticsStorage.
        return new AnalyticsStorage(brimevioStorageProvider.get());
    }
}
