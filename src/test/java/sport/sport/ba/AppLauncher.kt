package sport.sport.ba

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start under Robolectric (README: the start command): the backend replacement, then
 * ApplicationConfig and ActivitySplash as the manifest says, following each activity started.
 * Prints the texts the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        AppRun().use { run ->
            val activity = run.start()
            run.settle(3_000)
            val root = activity.window.decorView
            println("Screen: " + activity.javaClass.simpleName)
            AppRun.texts(root).forEach { println("  " + it) }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                println("Dialog over it:")
                AppRun.texts(dialog).forEach { println("  " + it) }
            }
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: " + file.absolutePath)
        }
    }
}
