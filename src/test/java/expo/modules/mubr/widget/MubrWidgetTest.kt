/*
 * Robolectric tests that drive MubrWidget the way Android does: they broadcast intents, idle the
 * main looper, then read the rendered widgets from WidgetHost's home screen. The checks cover both
 * the RemoteViews built in updateAppWidget and the click handler those views carry. The launcher
 * must be registered first, because the click intent is resolved from the xyz.mubr package.
 */
package expo.modules.mubr.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import expo.modules.mubr.widget.WidgetHost.context
import expo.modules.mubr.widget.WidgetHost.drawableName
import expo.modules.mubr.widget.WidgetHost.view
import unnamed.WidgetData
import unnamed.defaultData

@RunWith(RobolectricTestRunner::class)
class MubrWidgetTest {
  /**
   * This runs before each test so that a launch intent for xyz.mubr exists when the click handler
   * is built.
   */
  @Before
  fun registerLauncher() = WidgetHost.registerLauncher()

  /**
   * DATA_KEY is added only for non-null data, so a null argument sends an update with ids but no
   * data. Idling afterwards lets the receiver's posted work finish before any assertion runs.
   */
  private fun send(ids: IntArray, data: WidgetData?) {
    val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(MubrWidget.ID_KEY, ids)
    if (data != null) intent.putExtra(MubrWidget.DATA_KEY, data)
    context.sendBroadcast(intent)
    WidgetHost.idle()
  }

  /**
   * Tapping the root must start the launcher in both layouts, since updateAppWidget attaches the
   * click handler in the data branch and the no-data branch alike.
   */
  private fun assertShows(id: Int, shown: Int, hidden: Int) {
    assertEquals(View.VISIBLE, view<View>(id, shown).visibility)
    assertEquals(View.GONE, view<View>(id, hidden).visibility)
    view<View>(id, R.id.widget_root).performClick()
    assertEquals(WidgetHost.launcher, shadowOf(context).nextStartedActivity.component)
  }

  @Test
  fun placedWidgetsAskToBeSetUpAndOpenTheApp() {
    for (id in WidgetHost.place(2)) assertShows(id, R.id.widget_not_setup, R.id.widget_layout)
  }

  @Test
  fun dataIsShownOnEveryListedWidget() {
    val ids = WidgetHost.place(2)
    for (listening in listOf(true, false)) {
      // When listening is true the widget gets streaming 1 and should show the Spotify logo and
      // the primary colour. When it is false it gets streaming 0, the Apple logo and the secondary
      // colour.
      send(ids, WidgetData("Artist $listening", "Song $listening", "", "Friend $listening", listening, if (listening) 1 else 0))
      val colour = context.getColor(if (listening) R.color.primary else R.color.secondary)
      for (id in ids) {
        assertShows(id, R.id.widget_layout, R.id.widget_not_setup)
        assertEquals("Friend $listening", view<TextView>(id, R.id.widget_friend_name).text.toString())
        assertEquals("Song $listening", view<TextView>(id, R.id.widget_song_name).text.toString())
        assertEquals("Artist $listening", view<TextView>(id, R.id.widget_artist_name).text.toString())
        val label = view<TextView>(id, R.id.listening_now_label)
        assertEquals(if (listening) "is listening to now" else "listened", label.text.toString())
        assertEquals(colour, label.currentTextColor)
        // ImageView.setColorFilter(int) applies the colour in SRC_ATOP mode, which is why the
        // expected filter uses that mode.
        assertEquals(PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), view<ImageView>(id, R.id.widget_headset_icon).colorFilter)
        assertEquals(if (listening) "spotify_logo" else "apple_logo", drawableName(view(id, R.id.widget_spotify_icon)))
      }
    }
  }

  @Test
  fun albumCoverReplacesThePlaceholderOnceLoaded() {
    val id = WidgetHost.place(1)[0]
    send(intArrayOf(id), defaultData.copy(albumCoverURL = WidgetHost.serveImage(300, 200)))
    assertEquals("placeholder_img", drawableName(view(id, R.id.widget_album_cover)))
    // A null name means the placeholder resource has been replaced by a bitmap set from code,
    // which happens once the HTTP load posts back to the main thread.
    assertTrue(WidgetHost.idleUntil { drawableName(view(id, R.id.widget_album_cover)) == null })
    // Glide's 400x400 override scales the cover until it covers that square.
    val cover = view<ImageView>(id, R.id.widget_album_cover).drawable
    // The 300x200 image scales by the larger of 400/300 and 400/200, which is 2, giving 600x400.
    assertEquals(600 to 400, cover.intrinsicWidth to cover.intrinsicHeight)
  }

  @Test
  fun broadcastWithoutDataFallsBackToTheNotSetUpView() {
    val ids = WidgetHost.place(1)
    send(ids, defaultData)
    // Data is sent first, so the test sees the widget switch back to the prompt rather than just
    // its initial state.
    send(ids, null)
    assertShows(ids[0], R.id.widget_not_setup, R.id.widget_layout)
  }

  @Test
  fun enabledFlagIsStoredByOnEnabledAndClearedByOnDisabled() {
    val enabled = { getPreferences(context).getBoolean("isWidgetEnabled", false) }
    WidgetHost.sendToWidget(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
    assertTrue(enabled())
    WidgetHost.sendToWidget(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
    assertFalse(enabled())
  }
}
