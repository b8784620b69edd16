// Stand-in for expo-modules-core's ExpoView, the base class of a module's native views (see
// stubs/expo/modules/kotlin/AppContext.kt).
package expo.modules.kotlin.views

import android.content.Context
import android.widget.LinearLayout

import expo.modules.kotlin.AppContext

open class ExpoView(context: Context, val appContext: AppContext) : LinearLayout(context)
