/*
 * Declares an empty Dagger module, contributing no bindings itself.
 */
package co.brimevio.plus.inappmessaging.di

import dagger.Module

@Module
class InAppMessagingModule
