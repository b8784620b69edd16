/*
 * Draws the home-screen widget when an update broadcast arrives, and records in preferences
 * whether the widget is enabled. A broadcast that carries widget ids under ID_KEY and a WidgetData
 * under DATA_KEY is drawn straight from that data. A broadcast with ids but no data goes through
 * onUpdate, which draws the "not set up" state. The "isWidgetEnabled" flag written here is the one
 * WidgetModule reads back for JavaScript.
 */
package expo.modules.mubr.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import unnamed.WidgetData

class MubrWidget : AppWidgetProvider() {
    companion object {
        const val ID_KEY = "xyz_mubr_widget"
        const val DATA_KEY = "xyz_mubr_widget_data"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.hasExtra(ID_KEY)) {
            val appWidgetIds = intent.extras!!.getIntArray(ID_KEY)!!

            // With data attached, render it directly; otherwise fall back to a regular update
            if (intent.hasExtra(DATA_KEY)) {
                // The flag is true only if the broadcast named at least one widget; for example,
                // an empty id array from a device with no placed widgets stores false.
                getPreferences(context).edit().putBoolean("isWidgetEnabled", appWidgetIds.isNotEmpty()).commit();
                val data = intent.extras!!.getParcelable(DATA_KEY) as WidgetData?
                for (widgetId in appWidgetIds) {
                    // Each id is redrawn with the same data, so every placed instance shows the
                    // same content.
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    updateAppWidget(context, appWidgetManager, widgetId, data)
                }
            } else {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                this.onUpdate(context, appWidgetManager, appWidgetIds)
            }
        }
        // Runs after the custom handling so the standard provider actions, such as enable and
        // disable, still reach the overrides below.
        super.onReceive(context, intent)
    }

    override fun onUpdate(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetIds: IntArray
    ) {
        getPreferences(context).edit().putBoolean("isWidgetEnabled", true).commit();
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId, null)
        }
    }

    override fun onEnabled(context: Context) {
        getPreferences(context).edit().putBoolean("isWidgetEnabled", true).commit();
    }

    override fun onDisabled(context: Context) {
        getPreferences(context).edit().putBoolean("isWidgetEnabled", false).commit();
    }
}
