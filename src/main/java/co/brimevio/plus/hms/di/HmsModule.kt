/*
 * Empty Dagger module: it adds no bindings to the component listing it.
 */
package co.brimevio.plus.hms.di

import dagger.Module

@Module
class HmsModule
