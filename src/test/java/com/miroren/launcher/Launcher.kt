/*
 * Starts the app's launcher activity under Robolectric against the class rule's stub server, runs
 * the main looper in real time, then saves a PNG of the window and a list of the visible texts.
 * The rule starts the server and sets the base URL property before the test, and stops the server
 * afterwards. The texts come from each Compose host under the decor view, read through its
 * semantics tree.
 */
package com.miroren.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.miroren.testing.StubServer
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's host: with the stubs/ server up, it starts the app's launcher activity as a phone's
 * launcher would, lets it run, and writes what the screen shows to target/launcher/ (screen.png and
 * screen.txt, the visible texts). Run by ./start, not by the test suite.
 * -Dlauncher.openTab=editlog passes the app's own openTab extra; -Dlauncher.seconds=N sets the run time.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class Launcher {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // If the manifest declares no launcher activity, the !! ends the run with an exception.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        System.getProperty("launcher.openTab")?.let { intent.putExtra("openTab", it) }
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            val until = System.currentTimeMillis() + (System.getProperty("launcher.seconds")?.toLong() ?: 8) * 1000
            // The loop runs on the wall clock. Each pass runs the queued main-looper work, then
            // sleeps 50 ms so network threads can progress. The default of 8 s gives at most 160
            // passes.
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            scenario.onActivity { activity ->
                val out = File("target/launcher").apply { mkdirs() }
                val root = activity.window.decorView
                // At xhdpi (density 2), a full 411×891 dp window is 822×1782 px. The NATIVE
                // graphics mode is what makes draw actually rasterize into the bitmap.
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                val texts = composeRoots(root).flatMap { texts(it.semanticsOwner.unmergedRootSemanticsNode) }
                File(out, "screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
                println("launcher: ${activity.javaClass.name} shown; wrote ${out.path}/screen.png and screen.txt")
                print(texts.joinToString("\n", postfix = "\n"))
            }
        }
    }

    /**
     * The walk stops at a Compose host without looking inside it, and leaf views that are not
     * hosts give nothing.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> {
        // One node can hold several Text strings, and an empty editable field adds nothing.
        val own = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() })
        return own + node.children.flatMap { texts(it) }
    }
}
