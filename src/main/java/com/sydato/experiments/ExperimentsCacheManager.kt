/*
 * Holds a process-wide instance that wraps a persister, which saves experiment values and reads
 * them back. Call initialize before get.
 */
package com.sydato.experiments

class ExperimentsCacheManager(private val persister: ExperimentsPersister) {

    companion object {
        /**
         * The property is lateinit, so calling get before initialize throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: ExperimentsCacheManager

        @JvmStatic
        fun initialize(persister: ExperimentsPersister) {
            instance = ExperimentsCacheManager(persister)
        }

        @JvmStatic
        fun get(): ExperimentsCacheManager {
            return instance
        }
    }

    fun isAppReviewEnabled(): Boolean {
        // Reads the stored flag only when its key exists, and returns false when the key is
        // missing.
        return if (persister.hasBoolean(Experiments.APP_REVIEW_ENABLED.key)) {
            persister.getBoolean(Experiments.APP_REVIEW_ENABLED.key)
        } else {
            false
        }
    }

    fun save(experimentsMap: HashMap<String, Any>) {
        persister.save(experimentsMap)
    }

    enum class Experiments(val key : String) {
        APP_REVIEW_ENABLED("app_review_enabled_android")
    }
}
