package expo.modules.mubr.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView

import com.sun.net.httpserver.HttpServer

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The hosts' part for the tests and the example: the app's launcher, the home screen, the main thread. */
object WidgetHost {
  val context: Application get() = RuntimeEnvironment.getApplication()
  val homeScreen get() = shadowOf(AppWidgetManager.getInstance(context))
  val launcher = ComponentName(MUBR_APP_PACKAGE_NAME, "$MUBR_APP_PACKAGE_NAME.MainActivity")

  /** Registers the launcher activity of the app xyz.mubr, as its manifest would. */
  fun registerLauncher() {
    val packageManager = shadowOf(context.packageManager)
    packageManager.addActivityIfNotPresent(launcher)
    packageManager.addIntentFilterForActivity(launcher,
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
  }

  /** Sends a provider broadcast, such as APPWIDGET_DISABLED when the last instance is removed, as Android does. */
  fun sendToWidget(action: String) {
    context.sendBroadcast(Intent(action).setComponent(ComponentName(context, MubrWidget::class.java)))
    idle()
  }

  fun place(count: Int): IntArray = homeScreen.createWidgets(MubrWidget::class.java, R.layout.mubr_widget, count)

  fun <T : View> view(widgetId: Int, viewId: Int): T = homeScreen.getViewFor(widgetId).findViewById(viewId)!!

  /** The drawable resource that an ImageView shows, or null for a bitmap set from code. */
  fun drawableName(image: ImageView): String? =
    shadowOf(image.drawable).createdFromResId.takeIf { it > 0 }?.let { context.resources.getResourceEntryName(it) }

  fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** Idles the main thread until [done] holds, as background loads post to it; false after [seconds]. */
  fun idleUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
    repeat(seconds * 20) {
      idle()
      if (done()) return true
      Thread.sleep(50)
    }
    return false
  }

  /** Serves one PNG of the given size on 127.0.0.1 and gives its URL. */
  fun serveImage(width: Int, height: Int): String {
    val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/cover.png") { exchange ->
      exchange.sendResponseHeaders(200, png.size.toLong())
      exchange.responseBody.use { it.write(png) }
    }
    server.start()
    return "http://127.0.0.1:${server.address.port}/cover.png"
  }
}
