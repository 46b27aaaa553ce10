package com.miroren.testing

import androidx.test.core.app.ApplicationProvider
import com.miroren.app.AppModule
import com.miroren.app.CinemaBudgetApp
import org.junit.rules.ExternalResource
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Starts the stubs/ backend stand-in (built by `mvn -f stubs/pom.xml package`) for one test class, with
 * its seed data, and points the app at it through AppModule's setting, which is read when the
 * Application starts: use it as a @ClassRule. Also installs the host's key store.
 */
class StubServer : ExternalResource() {
    lateinit var http: String
        private set
    private var process: Process? = null

    override fun before() {
        AndroidKeyStoreStandIn.install()
        val jar = File("stubs/target/stubs-server.jar")
        check(jar.exists()) { "stubs/target/stubs-server.jar is missing: run mvn -f stubs/pom.xml package" }
        val log = File("target/stubs-server.log").apply { parentFile.mkdirs() }
        val pb = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "-jar", jar.path, "--port", "0", "--https-port", "0")
            .redirectError(ProcessBuilder.Redirect.appendTo(log))
        pb.environment()["OMP_THREAD_LIMIT"] = "1"
        val p = pb.start()
        process = p
        val line = p.inputStream.bufferedReader().readLine() ?: error("stubs server did not start, see ${log.path}")
        http = Regex("http://\\S+").find(line)!!.value
        System.setProperty(AppModule.BASE_URL_PROPERTY, "$http/api")
    }

    override fun after() {
        System.clearProperty(AppModule.BASE_URL_PROPERTY)
        process?.destroyForcibly()?.waitFor()
    }

    /** A stub-only request (under /_stub/), answered as text. */
    fun call(method: String, path: String, json: String? = null): String {
        val c = URL(http + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** How many WebSockets of [email]'s apps the stand-in holds open: its pushes reach only these. */
    fun openSockets(email: String): Int = clients(email, "sockets")

    /** How many of [email]'s requests to [path] (e.g. /api/inbox) the stand-in has answered. */
    fun answered(email: String, path: String): Int = clients(email, "answered", path)

    /** Whether more than [since] of them are answered and the app's calls to [path] have ended: the app holds the answer. */
    fun answered(email: String, path: String, since: Int): Boolean = answered(email, path) > since &&
        ApplicationProvider.getApplicationContext<CinemaBudgetApp>().okHttp.dispatcher.runningCalls().none { it.request().url.encodedPath == path }

    private fun clients(email: String, field: String, path: String = ""): Int =
        Regex("\"$field\"\\s*:\\s*(\\d+)").find(call("GET", "/_stub/clients?email=$email&path=$path"))!!.groupValues[1].toInt()

    /** The newest code that the stand-in bot "sent" to [username]. */
    fun latestCode(username: String, channel: String = "telegram"): String =
        Regex("\"latest\"\\s*:\\s*\"(\\d+)\"").find(call("GET", "/_stub/outbox?username=$username&channel=$channel"))!!.groupValues[1]
}
