// Stand-in for the Expo modules runtime (expo-modules-core), which builds only against React
// Native's runtime and can't run here. It does the host's part: it hands a module its context and
// reads its definition, and hands each sent event to whoever listens for it.
package expo.modules.kotlin

import android.content.Context

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AppContext(val reactContext: Context?) {
  private val listeners = mutableMapOf<String, MutableList<(Map<String, Any?>) -> Unit>>()

  /** Sets a module up as the runtime does when the app starts. */
  fun registerModule(module: Module): ModuleDefinition {
    module.appContext = this
    return module.definition()
  }

  /** Listens for an event, as the app's JavaScript does with addListener. */
  fun addListener(eventName: String, listener: (Map<String, Any?>) -> Unit) {
    listeners.getOrPut(eventName) { mutableListOf() }.add(listener)
  }

  fun sendEvent(eventName: String, body: Map<String, Any?>) {
    listeners[eventName]?.forEach { it(body) }
  }
}
