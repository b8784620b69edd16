/*
 * Exposes a native module named "Widget" that lets JavaScript push data to the home-screen widget
 * and ask whether it is enabled. broadcastUpdate turns a JS string map into WidgetData and sends
 * it to MubrWidget as an update broadcast that lists every placed widget id. MubrWidget then
 * renders that data directly.
 */
package expo.modules.mubr.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.util.Log

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import unnamed.WidgetData

class WidgetModule : Module() {
  /**
   * Throws if the React context is gone, so these functions fail with an exception rather than
   * passing on a null context.
   */
  private val context
    get() = requireNotNull(appContext.reactContext)

  override fun definition() = ModuleDefinition {
    Name("Widget")

    Constants()

    Events("onChange")

    Function("broadcastUpdate") { jsdata: HashMap<String, String> ->
      Log.d("widget module", "broadcastUpdate, data: $jsdata")
      val widgetData = WidgetData.fromHashMap(jsdata)
      Log.d("widget module", "broadcastUpdate, widgetData: $widgetData")

      // Collects the ids of every placed instance of MubrWidget; the result can be empty, and
      // MubrWidget then stores the enabled flag as false.
      val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, MubrWidget::class.java))

      val intent = Intent(context, MubrWidget::class.java).also {
        it.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        it.putExtra(MubrWidget.ID_KEY, appWidgetIds)
        // The data goes in as a parcelable extra under DATA_KEY, which MubrWidget.onReceive reads
        // back to skip the empty-state path.
        it.putExtra(MubrWidget.DATA_KEY, widgetData)
      }
      context.sendBroadcast(intent)
    }

    Function("getIsWidgetEnabled") {
      // Reads the flag MubrWidget writes, and returns false if the widget has never written it.
      getPreferences(context).getBoolean("isWidgetEnabled", false)
    }

    // Sends the given string back to JavaScript as the "value" field of an onChange event.
    AsyncFunction("setValueAsync") { value: String ->
      sendEvent("onChange", mapOf(
              "value" to value
      ))
    }

    View(WidgetView::class) {
      Prop("name") { view: WidgetView, prop: String ->
        println(prop)
      }
    }
  }
}
