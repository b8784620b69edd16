// Stand-in for expo-modules-core's Module (see stubs/expo/modules/kotlin/AppContext.kt).
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

/**
 * Unlike expo-modules-core, which emits events to JavaScript, sendEvent here calls Kotlin
 * listeners directly.
 */
abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinition

  fun sendEvent(name: String, body: Map<String, Any?>) = appContext.sendEvent(name, body)
}
