/*
 * Empty Dagger module that supplies no bindings to NotificationComponent.
 */
package co.brimevio.plus.notification.di

import dagger.Module

@Module
class NotificationModule
