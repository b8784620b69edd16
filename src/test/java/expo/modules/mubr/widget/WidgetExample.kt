/*
 * Runs as a Robolectric test but acts as a demo. Only the system properties that are set reach
 * broadcastUpdate, so any omitted key takes WidgetData.fromHashMap's default.
 */
package expo.modules.mubr.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import expo.modules.kotlin.AppContext

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import expo.modules.mubr.widget.WidgetHost.context
import expo.modules.mubr.widget.WidgetHost.view

/**
 * The start, not a test: places two widgets on the home screen, calls WidgetModule as the app's
 * JavaScript would with the data given as -D options (the keys of WidgetData.fromHashMap, and
 * value and name), and prints what each widget shows. See the README.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetExample {
  @Test
  fun run() {
    WidgetHost.registerLauncher()
    val ids = WidgetHost.place(2)
    val appContext = AppContext(context)
    val module = appContext.registerModule(WidgetModule())
    val keys = listOf("artistName", "songName", "albumCoverURL", "friendName", "isListening", "streaming")
    // For example, -DfriendName=Ana on its own gives {friendName=Ana}. The pairs are copied into a
    // HashMap, the same map type the module tests pass.
    val data = HashMap(keys.mapNotNull { key -> System.getProperty(key)?.let { key to it } }.toMap())
    println("broadcastUpdate($data)")
    module.call("broadcastUpdate", data)
    // Waits up to ten seconds for every cover to become a bitmap. If any widget still shows a
    // resource drawable, coverLoaded is false and the print names that drawable.
    val coverLoaded = WidgetHost.idleUntil { ids.all { WidgetHost.drawableName(view(it, R.id.widget_album_cover)) == null } }

    for (id in ids) {
      val shown = if (view<View>(id, R.id.widget_layout).visibility == View.VISIBLE) "widget_layout" else "widget_not_setup"
      val label = view<TextView>(id, R.id.listening_now_label)
      val colour = label.currentTextColor
      // Any colour other than primary or secondary gives null here.
      val colourName = mapOf(context.getColor(R.color.primary) to "primary", context.getColor(R.color.secondary) to "secondary")[colour]
      val cover = view<ImageView>(id, R.id.widget_album_cover)
      println("widget $id shows $shown")
      println("  friend: ${view<TextView>(id, R.id.widget_friend_name).text}")
      println("  label:  ${label.text} (#${Integer.toHexString(colour)}, $colourName)")
      println("  song:   ${view<TextView>(id, R.id.widget_song_name).text}")
      println("  artist: ${view<TextView>(id, R.id.widget_artist_name).text}")
      println("  logo:   ${WidgetHost.drawableName(view(id, R.id.widget_spotify_icon))}")
      println("  cover:  " + if (coverLoaded) "${cover.drawable.intrinsicWidth}x${cover.drawable.intrinsicHeight}"
          else "did not load, shows ${WidgetHost.drawableName(cover)}")
    }
    println("getIsWidgetEnabled: ${module.call("getIsWidgetEnabled")}")
    // The listener is added before setValueAsync so that the event it sends, which the stub
    // delivers at once, gets printed.
    appContext.addListener("onChange") { println("onChange: $it") }
    module.call("setValueAsync", System.getProperty("value", "hello"))
    val widgetView = module.view!!
    // This uses print, not println, so the name the prop prints ends up on this same line.
    print("WidgetView name prop prints: ")
    widgetView.setProp(widgetView.create(context, appContext), "name", System.getProperty("name", "WidgetView"))
  }
}
