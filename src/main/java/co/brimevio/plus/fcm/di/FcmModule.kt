/*
 * An empty Dagger module that contributes no bindings.
 */
package co.brimevio.plus.fcm.di

import dagger.Module

@Module
class FcmModule
