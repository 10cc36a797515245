package co.brimevio.plus.datalytics.tasks

import co.brimevio.plus.datalytics.DatalyticsCore
import co.brimevio.plus.datalytics.di.DatalyticsComponent
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.task.BrimevioTask
import co.brimevio.plus.internal.task.OneTimeTaskOptions
import io.reactivex.Completable

/** Collects and sends every collectable that is due; its fields come from the datalytics component. */
class DatalyticsCollectionTask : BrimevioTask() {
    lateinit var brimevioConfig: BrimevioConfig

    lateinit var datalyticsCore: DatalyticsCore

    override fun perform(): Completable {
        // The task is created by the scheduler from its class, so the component is looked up when
        // it runs. The task errors if datalytics is not registered.
        val component = BrimevioInternals.getComponent(DatalyticsComponent::class.java)
                ?: return Completable.error(ComponentNotAvailableException("datalytics"))
        // Fills the lateinit fields. Reading them before this would throw
        // UninitializedPropertyAccessException.
        component.injectCollectionTask(this)
        return datalyticsCore.collectDue(brimevioConfig)
    }

    /**
     * One shared options object, so every scheduling names the same task.
     */
    object Options : OneTimeTaskOptions() {
        override fun task() = DatalyticsCollectionTask::class.java
    }
}
