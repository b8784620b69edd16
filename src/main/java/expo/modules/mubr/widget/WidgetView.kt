/*
 * Adds nothing to ExpoView; ViewDefinition.create finds its (Context, AppContext) constructor by
 * reflection, so that signature must stay.
 */
package expo.modules.mubr.widget

import android.content.Context

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView

class WidgetView(context: Context, appContext: AppContext) : ExpoView(context, appContext)
