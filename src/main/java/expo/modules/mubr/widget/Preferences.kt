package expo.modules.mubr.widget

import android.content.Context
import android.content.SharedPreferences

/**
 * The widget's own preferences, shared by MubrWidget, which writes "isWidgetEnabled", and
 * WidgetModule, which reads it.
 */
fun getPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("$MUBR_APP_PACKAGE_NAME.widget", Context.MODE_PRIVATE)
