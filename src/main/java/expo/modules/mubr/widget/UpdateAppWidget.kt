/*
 * Builds the RemoteViews for one widget instance and pushes it through AppWidgetManager. With null
 * data, only the "not set up" panel is shown; otherwise the helpers fill in the texts, the
 * listening state, the streaming logo and the cover art. The whole widget is also made to open the
 * app. The cover art loads asynchronously with Glide, so it reaches the widget in a later update
 * after the first push of the views.
 */
package expo.modules.mubr.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.request.transition.Transition

import unnamed.WidgetData

const val MUBR_APP_PACKAGE_NAME = "xyz.mubr"

fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
    data: WidgetData?
) {
    Log.d("widget", "Updating app widget, data: $data")
    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.mubr_widget)

    // Check if data is null
    if (data == null) {
        // Both panels' visibility is set each time because a fresh RemoteViews is built on every
        // call, and the layout's defaults decide what shows otherwise.
        views.setViewVisibility(R.id.widget_layout, View.GONE)
        views.setViewVisibility(R.id.widget_not_setup, View.VISIBLE)
        // The launcher is attached in the empty state too, so tapping an unconfigured widget still
        // opens the app.
        addOnClickAppLauncher(context, views)
        appWidgetManager.updateAppWidget(appWidgetId, views)
        return
    }

    views.setViewVisibility(R.id.widget_not_setup, View.GONE)
    views.setViewVisibility(R.id.widget_layout, View.VISIBLE)

    // Set basic texts
    views.setTextViewText(R.id.widget_artist_name, data.artistName)
    views.setTextViewText(R.id.widget_song_name, data.songName)
    views.setTextViewText(R.id.widget_friend_name, data.friendName)

    // The image steps queue changes on the same views before the single updateAppWidget call
    // below; only the cover art arrives later.
    updateNowPlaying(context, views, data.isListening)
    updateAlbumCoverImage(context, views, data.albumCoverURL, appWidgetId)
    updateStreamingImage(views, data.streaming)
    addOnClickAppLauncher(context, views)

    // Update appWidgetManager
    appWidgetManager.updateAppWidget(appWidgetId, views)
}

/**
 * Switches the label text and a shared colour between the live and past states, tinting the
 * headset icon and the label alike.
 */
fun updateNowPlaying(context: Context, remoteViews: RemoteViews, isListening: Boolean) {
    if (isListening) {
        remoteViews.setTextViewText(R.id.listening_now_label, "is listening to now")
        val listeningNowColor = ContextCompat.getColor(context, R.color.primary)
        // The tint is applied by calling the ImageView's setColorFilter(int) reflectively through
        // RemoteViews.
        remoteViews.setInt(R.id.widget_headset_icon, "setColorFilter", listeningNowColor)
        remoteViews.setTextColor(R.id.listening_now_label, listeningNowColor)
    } else {
        remoteViews.setTextViewText(R.id.listening_now_label, "listened")
        val listenedColor = ContextCompat.getColor(context, R.color.secondary)
        remoteViews.setInt(R.id.widget_headset_icon, "setColorFilter", listenedColor)
        remoteViews.setTextColor(R.id.listening_now_label, listenedColor)
    }
}

fun addOnClickAppLauncher(context: Context, remoteViews: RemoteViews) {
    // Resolves the app's launch intent by package name, so the tap opens the main activity rather
    // than a specific screen.
    val launchIntent = context.packageManager.getLaunchIntentForPackage(MUBR_APP_PACKAGE_NAME)
    remoteViews.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE)
    )
}

fun updateAlbumCoverImage(
    context: Context,
    remoteViews: RemoteViews,
    imageURL: String,
    appWidgetId: Int
) {
    val widgetImage = R.id.widget_album_cover

    // The target is bound to this widget id and these views, so when the bitmap is ready it pushes
    // an update to the widget itself.
    val glideAppWidgetTarget =
            object :
                    AppWidgetTarget(context.applicationContext, widgetImage, remoteViews, appWidgetId) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                    // Also stores the bitmap on the shared views, so a later push of the same
                    // RemoteViews keeps the cover.
                    remoteViews.setImageViewBitmap(widgetImage, resource)
                }
            }

    val glideOptions: RequestOptions =
            RequestOptions()
                    .placeholder(R.drawable.placeholder_img)
                    .override(400, 400)

    Glide.with(context.applicationContext)
            .asBitmap()
            .load(imageURL)
            .apply(glideOptions)
            .into(glideAppWidgetTarget)
}

/**
 * A streamingId of 1 selects one logo drawable, and any other value, including 0 or unknown ids,
 * falls back to the second.
 */
fun updateStreamingImage(remoteViews: RemoteViews, streamingId: Int) {
    val streamingImage = R.id.widget_spotify_icon
    val uri =
            Uri.parse(
                    when (streamingId) {
                        1 -> "android.resource://xyz.mubr/drawable/spotify_logo"
                        else -> "android.resource://xyz.mubr/drawable/apple_logo"
                    }
            )

    remoteViews.setImageViewUri(streamingImage, uri)
}
