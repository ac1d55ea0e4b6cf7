/*
 * Tests AppUtils helpers under Robolectric: colour parsing from Lottie JSON, the shared executors,
 * precondition checks, string and type helpers, coroutine and flow wrappers, app config and Play
 * services status mapping, input hints and URL rule matching. Suppressing the invisible-member
 * checks lets the tests build kotlinx internals such as DispatchedContinuation and set its _state
 * directly, so doneTask can give resumeCompletion an already finished task. The tests share only
 * the application instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.WithHint
import com.airbnb.lottie.parser.moshi.JsonReader
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    /**
     * The Robolectric application serves as the Context for resources, config reading, intents and
     * views.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * When inArray is true the array is begun first, so parse is tried both at the opening bracket
     * and when the reader is already inside the array.
     */
    private fun colour(json: String, inArray: Boolean = false): Int {
        val reader = JsonReader.of(Buffer().writeUtf8(json))
        if (inArray) reader.beginArray()
        return AppUtils.defaultInstance.parse(reader, 1f)
    }

    @Test
    fun coloursAreReadFromArraysAndBareNumbersInEitherRange() {
        // Components up to 1 are scaled by 255: [1, 0.5, 0] gives 255, 127, 0, and with no fourth
        // value alpha is 255.
        assertEquals(Color.argb(255, 255, 127, 0), colour("[1, 0.5, 0]"))
        // A fourth value is alpha, so 0.5 gives 127 as well.
        assertEquals(Color.argb(127, 0, 0, 255), colour("[0, 0, 1, 0.5]"))
        // In this mixed case the channels 1, 0.5 and 0 still scale to 255, 127 and 0, while alpha
        // 255 stays 255.
        assertEquals(Color.argb(255, 255, 127, 0), colour("[1, 0.5, 0, 255]"))
        // Values above 1 pass through on the 0 to 255 scale, so 128 stays 128.
        assertEquals(Color.argb(128, 255, 128, 0), colour("[255, 128, 0, 128]", inArray = true))
    }

    @Test
    fun executorsRunTheirTasksAndTheMainOneOnTheMainLooper() {
        // getSerial hands back the same instance on each call. Its 20 tasks must run in submission
        // order.
        val serial = AppUtils.getSerial() as ExecutorService
        assertSame(serial, AppUtils.getSerial())
        val order = Collections.synchronizedList(mutableListOf<Int>())
        (1..20).forEach { i -> serial.execute { order.add(i) } }
        // The empty task is queued after all 20 adds, so waiting on its future means the order
        // list is complete.
        serial.submit {}.get(5, TimeUnit.SECONDS)
        assertEquals((1..20).toList(), order)
        // The parallel and io executors are only checked to run a Callable and return its value
        // within 5 seconds.
        assertEquals(3, (AppUtils.getParallel() as ExecutorService).submit(Callable { 3 }).get(5, TimeUnit.SECONDS))
        assertEquals(4, (AppUtils.getIo() as ExecutorService).submit(Callable { 4 }).get(5, TimeUnit.SECONDS))

        val main = AppUtils.getMain()
        val onMain = mutableListOf<Boolean>()
        // Each task records whether it ran on the main looper's thread.
        main.execute { onMain.add(Looper.myLooper() == Looper.getMainLooper()) }
        val later = main.schedule({ onMain.add(Looper.myLooper() == Looper.getMainLooper()) }, 100, TimeUnit.MILLISECONDS)
        // Idling runs only the tasks that are already due: the immediate one, not the one
        // scheduled 100 ms ahead.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), onMain)
        // Moving the clock 100 ms makes the scheduled task due, so it runs and its future reports
        // done.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(listOf(true, true), onMain)
        assertTrue(later.isDone)
    }

    @Test
    fun preconditionsThrowWithTheirMessages() {
        // checkArgument throws even without a message; a given message is passed through
        // unchanged.
        assertThrows(IllegalArgumentException::class.java) { AppUtils.checkArgument(false) }
        assertEquals("bad", assertThrows(IllegalArgumentException::class.java) { AppUtils.checkArgument(false, "bad") }.message)
        // checkIndex returns a valid index. Its message names the range as [0, 5] and the side
        // crossed: -1 is too low, 6 too high.
        assertEquals(3, AppUtils.checkIndex(3, 5, "i"))
        assertEquals("i is out of range of [0, 5] (too low)",
            assertThrows(IllegalArgumentException::class.java) { AppUtils.checkIndex(-1, 5, "i") }.message)
        assertEquals("i is out of range of [0, 5] (too high)",
            assertThrows(IllegalArgumentException::class.java) { AppUtils.checkIndex(6, 5, "i") }.message)
        // Zero counts as non-negative and is returned.
        assertEquals(0, AppUtils.checkNonNegative(0))
        assertThrows(IllegalArgumentException::class.java) { AppUtils.checkNonNegative(-1) }
        assertEquals("n", assertThrows(IllegalArgumentException::class.java) { AppUtils.checkNonNegative(-1, "n") }.message)
        assertEquals("s", assertThrows(IllegalStateException::class.java) { AppUtils.checkState(false, "s") }.message)
        assertEquals("v", AppUtils.requireNonNull("v"))
        // Without a message, requireNonNull uses a fixed text about non-@Nullable @Provides
        // methods.
        assertEquals("Cannot return null from a non-@Nullable @Provides method",
            assertThrows(NullPointerException::class.java) { AppUtils.requireNonNull(null) }.message)
        assertEquals("m", assertThrows(NullPointerException::class.java) { AppUtils.requireNonNull(null, "m") }.message)
    }

    @Test
    fun textAndTypeHelpers() {
        // Every argument is joined with a colon, and a null is written as the text null.
        assertEquals("a:null", AppUtils.joinWithColon("a", null))
        assertEquals("a:b:c", AppUtils.joinWithColon("a", "b", "c"))
        // The first five characters are dropped, so abcdefg becomes fg; abc, being shorter,
        // throws.
        assertEquals("fg", AppUtils.stripUrlPrefix("abcdefg"))
        assertThrows(StringIndexOutOfBoundsException::class.java) { AppUtils.stripUrlPrefix("abc") }
        // Of 0 to 3, only 1 and 2 give true.
        assertEquals(listOf(false, true, true, false), (0..3).map { AppUtils.isOneOrTwo(it) })
        // The Kotlin Int class maps to the boxed java.lang.Integer.
        assertEquals(java.lang.Integer::class.java, AppUtils.getObjectType(Int::class))
    }

    /** A dispatched task that has finished in the given state. */
    private fun doneTask(state: Any?) =
        DispatchedContinuation(Dispatchers.Unconfined, Continuation<Any?>(EmptyCoroutineContext) {}).apply { _state = state }

    @Test
    fun coroutineHelpersRunCancelCollectAndWrapResults() = runBlocking {
        // runWithContext returns the block's value.
        assertEquals("io", AppUtils.runWithContext(Dispatchers.IO) { "io" })
        // The scope carries the given Job, so cancelScope cancels it along with the child waiting
        // in awaitCancellation; join returns once that child has finished.
        val scope = AppUtils.createScope(Job())
        val job = AppUtils.launchAsync(scope) { awaitCancellation() }
        AppUtils.cancelScope(scope)
        job.join()
        assertTrue(job.isCancelled)
        val noJob = object : CoroutineScope { override val coroutineContext = EmptyCoroutineContext }
        // A scope whose context has no Job makes cancelScope throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { AppUtils.cancelScope(noJob) }

        val seen = mutableListOf<Int>()
        // null means the flow completed and every value reached the action.
        assertNull(AppUtils.collectSafely(flowOf(1, 2)) { seen.add(it) })
        assertEquals(listOf(1, 2), seen)
        val upstream = IllegalStateException("up")
        // An exception from upstream is returned, not thrown.
        assertSame(upstream, AppUtils.collectSafely(flow<Int> { throw upstream }) {})
        val downstream = IllegalArgumentException("down")
        // An exception from the action propagates out of collectSafely.
        assertSame(downstream, runCatching { AppUtils.collectSafely(flowOf(1)) { throw downstream } }.exceptionOrNull())
        // When the action throws and the flow's catch rethrows its own exception, that upstream
        // exception escapes, with the action's exception attached as suppressed.
        val replaced = runCatching {
            AppUtils.collectSafely(flow { try { emit(1) } catch (e: Throwable) { throw upstream } }) { throw downstream }
        }.exceptionOrNull()
        assertSame(upstream, replaced)
        assertSame(downstream, upstream.suppressed.single())

        // Without a cancellation handler a plain value passes through; with one, it is wrapped in
        // CompletedWithCancellation holding that handler. A failure from createFailure becomes
        // CompletedExceptionally with the same cause.
        assertEquals(5, AppUtils.mapResult(5, null))
        val onCancel: (Throwable) -> Unit = {}
        assertSame(onCancel, (AppUtils.mapResult(5, onCancel) as CompletedWithCancellation).onCancellation)
        val failed = AppUtils.mapResult(AppUtils.createFailure(upstream), null) as CompletedExceptionally
        assertSame(upstream, failed.cause)
        // unwrapFailure turns CompletedExceptionally back into a failure that throwOnFailure
        // rethrows as the original exception, while a plain 5 passes without throwing.
        assertSame(upstream, assertThrows(IllegalStateException::class.java) { AppUtils.throwOnFailure(AppUtils.unwrapFailure(failed)) })
        AppUtils.throwOnFailure(AppUtils.unwrapFailure(5))

        val results = mutableListOf<Result<Any?>>()
        val continuation = Continuation<Any?>(EmptyCoroutineContext) { results.add(it) }
        // A task finished with 7 resumes the plain continuation with success 7. The failed task,
        // resumed through a dispatched wrapper with true, delivers the upstream exception to the
        // same continuation.
        AppUtils.resumeCompletion(doneTask(7), continuation, false)
        AppUtils.resumeCompletion(doneTask(failed), DispatchedContinuation(Dispatchers.Unconfined, continuation), true)
        assertEquals(Result.success(7), results[0])
        assertSame(upstream, results[1].exceptionOrNull())
    }

    @Test
    fun appConfigNameAndPlayStatusHelpers() {
        // The config text is nullable and here must hold the example.com url entry that StartTest
        // expects MainActivity to load.
        assertEquals("WebView App", AppUtils.getAppName(app))
        assertTrue(AppUtils.readAppConfig(app)!!.contains("\"url\": \"https://example.com/\""))
        val resolution = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        // RESOLUTION_REQUIRED with a PendingIntent yields a ResolvableApiException, while
        // NETWORK_ERROR yields exactly ApiException and keeps its status code.
        assertTrue(AppUtils.statusToException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, resolution)) is ResolvableApiException)
        val plain = AppUtils.statusToException(Status(CommonStatusCodes.NETWORK_ERROR))
        assertEquals(ApiException::class.java, plain.javaClass)
        assertEquals(CommonStatusCodes.NETWORK_ERROR, plain.statusCode)
    }

    /** A layout that gives a hint to the fields inside it. */
    private class HintLayout(context: Context) : FrameLayout(context), WithHint {
        /**
         * A fixed hint shows where the EditorInfo hint came from.
         */
        override fun getHint(): CharSequence = "Email"
    }

    @Test
    fun hintComesFromTheNearestParentWithHintUnlessTheFieldHasOne() {
        val field = EditText(app)
        // The field sits in a plain FrameLayout inside the HintLayout, so the hint must be found
        // above the direct parent.
        HintLayout(app).addView(FrameLayout(app).apply { addView(field) })
        val connection = BaseInputConnection(field, false)
        val info = EditorInfo()
        // The same connection is returned, and the nearest WithHint ancestor's hint fills the
        // empty hintText.
        assertSame(connection, AppUtils.setHintFromParent(connection, info, field))
        assertEquals("Email", info.hintText)
        val own = EditorInfo().apply { hintText = "Own" }
        // A hint the EditorInfo already has is kept.
        AppUtils.setHintFromParent(connection, own, field)
        assertEquals("Own", own.hintText)
        val noConnection = EditorInfo()
        // A null connection gives null back and leaves hintText unset.
        assertNull(AppUtils.setHintFromParent(null, noConnection, field))
        assertNull(noConnection.hintText)
    }

    @Test
    fun matchingIndexChecksExactAndStartRulesBeforeThePattern() {
        // Patterns are regular expressions that line up by index with the rules, each rule mapping
        // a URL to exact or start.
        val patterns = arrayListOf("https://a\\.com/.*", "https://b\\.com/.*")
        val rules = arrayListOf(hashMapOf("https://x.com/" to "exact"), hashMapOf("https://y.com/" to "start"))
        // The exact rule matches only the whole URL, so x.com/page below gives -1. The start rule
        // matches by prefix, so y.com/page gives 1, that rule's index.
        assertEquals(0, AppUtils.findMatchingIndex("https://x.com/", patterns, rules))
        assertEquals(1, AppUtils.findMatchingIndex("https://y.com/page", patterns, rules))
        // Pattern matching ignores case, so the upper-case URL matches the second pattern.
        assertEquals(1, AppUtils.findMatchingIndex("HTTPS://B.COM/page", patterns, rules))
        assertEquals(-1, AppUtils.findMatchingIndex("https://x.com/page", patterns, rules))
        // With no rules, the patterns alone decide the index.
        assertEquals(0, AppUtils.findMatchingIndex("https://a.com/", patterns, arrayListOf()))
    }
}
