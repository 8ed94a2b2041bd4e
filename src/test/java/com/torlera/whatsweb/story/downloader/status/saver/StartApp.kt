/*
 * A test that asserts nothing: it fails only if building, drawing or writing throws. NATIVE
 * graphics mode makes draw produce real pixels. The qualifiers fix the screen at 360x640 dp at
 * xhdpi.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app: opens the launcher screen and saves it to target/start.png (mvn -B test -Dtest=StartApp). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(AgreePrivacyPolicyActivity::class.java).setup().get()
        // Running the queued main-looper work lays out the views. Without a size, createBitmap
        // would throw on a zero width or height.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, and opening the stream throws
        // if the target folder does not exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/start.png (${view.width}x${view.height})")
    }
}
