// Stand-in for expo-modules-core's module definition builder (see stubs/expo/modules/kotlin/AppContext.kt).
// It keeps each function under its name and calls it with the arguments given; an AsyncFunction
// runs at once on the caller's thread.
package expo.modules.kotlin.modules

import android.content.Context
import android.view.View

import expo.modules.kotlin.AppContext

import kotlin.reflect.KClass

class ModuleDefinition(body: ModuleDefinition.() -> Unit) {
  var name: String? = null
    private set
  val constants = mutableMapOf<String, Any?>()
  val events = mutableListOf<String>()
  private val functions = mutableMapOf<String, (List<Any?>) -> Any?>()
  var view: ViewDefinition<*>? = null
    private set

  init {
    body()
  }

  fun Name(name: String) {
    this.name = name
  }

  fun Constants(vararg constants: Pair<String, Any?>) {
    this.constants.putAll(constants)
  }

  fun Events(vararg names: String) {
    events.addAll(names)
  }

  fun <R> Function(name: String, body: () -> R) {
    functions[name] = { body() }
  }

  // A member extension ranks below the member above, so a lambda that declares no parameter
  // resolves to that one.
  @Suppress("UNCHECKED_CAST")
  fun <P0, R> ModuleDefinition.Function(name: String, body: (P0) -> R) {
    functions[name] = { args -> body(args[0] as P0) }
  }

  fun <P0, R> AsyncFunction(name: String, body: (P0) -> R) = Function(name, body)

  fun <T : View> View(viewClass: KClass<T>, body: ViewDefinition<T>.() -> Unit) {
    view = ViewDefinition(viewClass).apply(body)
  }

  /** Calls the function kept under [name], as the app's JavaScript does. */
  fun call(name: String, vararg args: Any?): Any? = functions.getValue(name)(args.toList())
}

class ViewDefinition<T : View>(private val viewClass: KClass<T>) {
  private val props = mutableMapOf<String, (T, Any?) -> Unit>()

  @Suppress("UNCHECKED_CAST")
  fun <P> Prop(name: String, body: (T, P) -> Unit) {
    props[name] = { view, value -> body(view, value as P) }
  }

  /** Mounts a view of the module's class, as React Native does for a native component. */
  fun create(context: Context, appContext: AppContext): T =
    viewClass.java.getConstructor(Context::class.java, AppContext::class.java).newInstance(context, appContext)

  @Suppress("UNCHECKED_CAST")
  fun setProp(view: View, name: String, value: Any?) = props.getValue(name)(view as T, value)
}
