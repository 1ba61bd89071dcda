/*
 * Saves experiment values and reads boolean flags back by key.
 */
package com.sydato.experiments

interface ExperimentsPersister {
    fun save(experiments: HashMap<String, Any>)
    fun getBoolean(key: String): Boolean
    fun hasBoolean(key: String): Boolean
}
