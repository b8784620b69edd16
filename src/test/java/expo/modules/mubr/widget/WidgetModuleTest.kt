/*
 * Tests WidgetModule through the stub runtime. module.call runs a function at once on the test
 * thread, so each helper only needs to idle the main looper for the widget broadcasts it causes.
 * The AppContext and the registered module are built lazily on first use within a test. Events
 * reach listeners added on that same AppContext, and the assertions read the views of widgets
 * placed through WidgetHost.
 */
package expo.modules.mubr.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import expo.modules.kotlin.AppContext
import expo.modules.mubr.widget.databinding.MubrWidgetBinding

import java.io.ByteArrayOutputStream
import java.io.PrintStream

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import expo.modules.mubr.widget.WidgetHost.context
import expo.modules.mubr.widget.WidgetHost.drawableName
import expo.modules.mubr.widget.WidgetHost.view

@RunWith(RobolectricTestRunner::class)
class WidgetModuleTest {
  private val appContext by lazy { AppContext(context) }
  private val module by lazy { appContext.registerModule(WidgetModule()) }

  /**
   * The pairs become the HashMap that broadcastUpdate expects; with no pairs, the map is empty.
   */
  private fun broadcastUpdate(vararg data: Pair<String, String>) {
    module.call("broadcastUpdate", hashMapOf(*data))
    WidgetHost.idle()
  }

  private fun assertWidgetsShow(ids: IntArray, friend: String, label: String, logo: String) {
    for (id in ids) {
      assertEquals(View.VISIBLE, view<View>(id, R.id.widget_layout).visibility)
      assertEquals(friend, view<TextView>(id, R.id.widget_friend_name).text.toString())
      assertEquals(label, view<TextView>(id, R.id.listening_now_label).text.toString())
      assertEquals(logo, drawableName(view(id, R.id.widget_spotify_icon)))
    }
  }

  @Test
  fun broadcastUpdateShowsItsDataOnEveryPlacedWidget() {
    WidgetHost.registerLauncher()
    // Broadcasting before any widget is placed must run without error.
    broadcastUpdate("friendName" to "Ana")
    val ids = WidgetHost.place(2)
    // isListening "false" gives the listened label, and streaming "0" gives the Apple logo.
    broadcastUpdate("friendName" to "Ana", "songName" to "Song", "artistName" to "Artist",
        "albumCoverURL" to "", "isListening" to "false", "streaming" to "0")
    assertWidgetsShow(ids, "Ana", "listened", "apple_logo")
    // The module's broadcast is addressed explicitly to the MubrWidget component.
    assertEquals(ComponentName(context, MubrWidget::class.java), shadowOf(context).broadcastIntents.last().component)
    assertEquals("Song", view<TextView>(ids[1], R.id.widget_song_name).text.toString())
    assertEquals("Artist", view<TextView>(ids[1], R.id.widget_artist_name).text.toString())
    // An empty map falls back to fromHashMap's defaults: empty texts, listening true and streaming
    // 1, hence the Spotify logo.
    broadcastUpdate()
    assertWidgetsShow(ids, "", "is listening to now", "spotify_logo")
  }

  @Test
  fun getIsWidgetEnabledFollowsPlacingAndRemovingTheLastWidget() {
    assertEquals(false, module.call("getIsWidgetEnabled"))
    WidgetHost.registerLauncher()
    broadcastUpdate("friendName" to "Ana")
    // A broadcast alone leaves the flag false; placing a widget is what sets it below.
    assertEquals(false, module.call("getIsWidgetEnabled"))
    WidgetHost.place(1)
    assertEquals(true, module.call("getIsWidgetEnabled"))
    // This is the broadcast Android sends when the last widget is removed.
    WidgetHost.sendToWidget(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
    assertEquals(false, module.call("getIsWidgetEnabled"))
  }

  @Test
  fun setValueAsyncSendsOnChangeWithTheValue() {
    val received = mutableListOf<Map<String, Any?>>()
    appContext.addListener("onChange") { received += it }
    // The stub runs the AsyncFunction synchronously, so the event is already recorded by the time
    // call returns.
    module.call("setValueAsync", "hello")
    assertEquals(listOf(mapOf("value" to "hello")), received)
  }

  @Test
  fun widgetViewPrintsItsNameProp() {
    val printed = ByteArrayOutputStream()
    val out = System.out
    // The prop writes to System.out, which is captured here and restored in finally even if an
    // assertion inside fails.
    System.setOut(PrintStream(printed, true))
    try {
      val definition = module.view!!
      val view = definition.create(context, appContext)
      assertTrue(view is WidgetView)
      definition.setProp(view, "name", "Ana")
    } finally {
      System.setOut(out)
    }
    // trim drops the line break printed after the name.
    assertEquals("Ana", printed.toString().trim())
  }

  @Test
  fun bindingBindsEveryViewAndNamesAMissingOne() {
    val binding = MubrWidgetBinding.inflate(LayoutInflater.from(context))
    assertSame(binding.widgetRoot, binding.root)
    val bound = mapOf(R.id.widget_root to binding.widgetRoot, R.id.widget_layout to binding.widgetLayout,
        R.id.widget_not_setup to binding.widgetNotSetup, R.id.widget_album_cover to binding.widgetAlbumCover,
        R.id.widget_friend_name to binding.widgetFriendName, R.id.listening_now_label to binding.listeningNowLabel,
        R.id.widget_song_name to binding.widgetSongName, R.id.widget_artist_name to binding.widgetArtistName,
        R.id.widget_headset_icon to binding.widgetHeadsetIcon, R.id.widget_spotify_icon to binding.widgetSpotifyIcon)
    bound.forEach { (id, view) -> assertEquals(id, view.id) }
    binding.widgetLayout.removeView(binding.widgetSongName)
    // Once widget_song_name is missing, bind throws with that view's full resource name.
    val error = assertThrows(NullPointerException::class.java) { MubrWidgetBinding.bind(binding.root) }
    assertEquals("Missing required view with ID: xyz.mubr:id/widget_song_name", error.message)
  }
}
