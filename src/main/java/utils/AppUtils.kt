/*
 * Groups unrelated static helpers: a color parser for Lottie JSON readers, coroutine helpers,
 * argument and state checks, lazily created shared executors, and a few Android and string
 * utilities. The coroutine helpers cancel a scope's Job and collect a flow while telling upstream
 * failures apart from downstream ones. Others resume a dispatched task with thread-context
 * handling and convert between Result values and completion states. The file-level suppressions
 * let this code reach internal kotlinx.coroutines members and the internal Result.Failure class.
 * Each executor getter creates its instance once, using a check, a lock on the executor's class,
 * and a second check.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EQUALS_MISSING", "EXPOSED_PARAMETER_TYPE")

package utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.WithHint
import androidx.core.util.Pools
import com.airbnb.lottie.parser.moshi.JsonReader
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.updateUndispatchedCompletion
import kotlinx.coroutines.withContext
import x.HandlerScheduledExecutor
import x.IoExecutor
import x.MainThreadScheduler
import x.ParallelExecutor
import x.SerialExecutor

/**
 * Holds no state; the secondary constructor ignores its context and only delegates to the
 * no-argument one.
 */
open class AppUtils() {

    constructor(context: Context) : this()

    /**
     * Reads three required numbers and an optional fourth one for alpha. The numbers can be
     * wrapped in a JSON array or follow each other bare; the array brackets are consumed only when
     * the first token opened one.
     */
    fun parse(reader: JsonReader, scaleFactor: Float): Int {
        val isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY
        if (isArray) {
            reader.beginArray()
        }
        var red = reader.nextDouble()
        var green = reader.nextDouble()
        var blue = reader.nextDouble()
        // Alpha defaults to 1.0 when the next token is not a number, for example when the array
        // ends after blue.
        var alpha = if (reader.peek() == JsonReader.Token.NUMBER) {
            reader.nextDouble()
        } else {
            1.0
        }
        if (isArray) {
            reader.endArray()
        }
        // Components given in the 0..1 range are scaled up to 0..255
        if (red <= 1.0 && green <= 1.0 && blue <= 1.0) {
            red *= 255.0
            green *= 255.0
            blue *= 255.0
            // Alpha is scaled only inside the color branch. For example, [1, 0.5, 0, 1] becomes
            // 255, 127.5, 0, 255. [200, 100, 50] is not scaled, so its default alpha of 1.0 stays
            // 1.
            if (alpha <= 1.0) {
                alpha *= 255.0
            }
        }
        // toInt truncates toward zero, so 127.5 becomes 127, and the example [1, 0.5, 0, 1] yields
        // argb(255, 255, 127, 0).
        return Color.argb(alpha.toInt(), red.toInt(), green.toInt(), blue.toInt())
    }

    companion object {
        /**
         * defaultInstance and sharedInstance are two separate AppUtils objects.
         */
        @JvmField
        val defaultInstance = AppUtils()

        /**
         * The pool keeps at most 8 released objects; once it is full, further releases are not
         * stored.
         */
        @JvmField
        val bufferPool = Pools.SynchronizedPool<Any>(8)

        @JvmField
        val mutex = ReentrantLock()

        @JvmField
        val sharedInstance = AppUtils()

        @JvmStatic
        suspend fun <T> runWithContext(
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> T
        ): T {
            // Suspends until the block finishes in the given context and returns its value;
            // exceptions from the block propagate to the caller.
            return withContext(context) { block() }
        }

        /**
         * Throws IllegalStateException for a scope whose context holds no Job, because there is
         * nothing to cancel.
         */
        @JvmStatic
        fun cancelScope(scope: CoroutineScope) {
            (scope.coroutineContext[Job] ?: throw IllegalStateException(
                "Scope cannot be cancelled because it does not have a job: $scope"
            )).cancel()
        }

        // Returns the upstream failure, or null; failures thrown downstream or by cancellation are rethrown
        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        suspend fun <T> collectSafely(flow: Flow<T>, collector: FlowCollector<T>): Throwable? {
            // Records the exception thrown by collector.emit, so the outer catch can tell a
            // downstream failure from an upstream one.
            var fromDownstream: Throwable? = null
            try {
                flow.collect { value ->
                    try {
                        collector.emit(value)
                    } catch (e: Throwable) {
                        fromDownstream = e
                        throw e
                    }
                }
            } catch (e: Throwable) {
                val downstream = fromDownstream
                // If the caught exception is the one recorded from emit, it is simply rethrown at
                // the end.
                if (downstream == null || downstream != e) {
                    val job = coroutineContext[Job]
                    // An exception that is this coroutine's own cancellation cause is rethrown
                    // unchanged, not reported as an upstream failure.
                    val isCancellationCause =
                        job != null && job.isCancelled && job.getCancellationException() == e
                    if (!isCancellationCause) {
                        // With no downstream failure, the exception came from the flow itself and
                        // is returned instead of thrown.
                        if (downstream == null) {
                            return e
                        }
                        // When both sides failed, the downstream exception wins over a
                        // cancellation; otherwise the upstream exception is thrown with the
                        // downstream one attached as suppressed.
                        if (e is CancellationException) {
                            downstream.addSuppressed(e)
                            throw downstream
                        }
                        e.addSuppressed(downstream)
                        throw e
                    }
                }
                throw e
            }
            // The flow finished normally.
            return null
        }

        @JvmStatic
        fun statusToException(status: Status): ApiException {
            // A status that carries a resolution becomes the resolvable subtype, so callers can
            // start the resolution flow.
            return if (status.hasResolution()) {
                ResolvableApiException(status)
            } else {
                ApiException(status)
            }
        }

        // Index of the first entry whose exact/start rules or pattern match the url, or -1
        @JvmStatic
        fun findMatchingIndex(
            url: String,
            patterns: ArrayList<String>,
            hmList: ArrayList<HashMap<String, String>>
        ): Int {
            // For each index, the rules in hmList[index] are checked first, then the full-string
            // regex. hmList is read in parallel with patterns, so when it is not empty it needs at
            // least patterns.size entries.
            patterns.forEachIndexed { index, pattern ->
                val regex = Regex(pattern, RegexOption.IGNORE_CASE)
                if (hmList.isNotEmpty()) {
                    val hm = hmList[index]
                    for (key in hm.keys.toList()) {
                        val type = hm[key]
                        if ((type == "exact" && url == key) || (type == "start" && url.startsWith(key))) {
                            return index
                        }
                    }
                }
                // matches requires the whole url to fit the pattern, ignoring case; a match
                // somewhere inside the url is not enough.
                if (regex.matches(url)) {
                    println("the check is current $index")
                    return index
                }
            }
            return -1
        }

        @JvmStatic
        fun launchAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job {
            // Starts the block as a child of the scope and returns its Job, which can be used to
            // cancel or join it.
            return scope.launch { block() }
        }

        @JvmStatic
        fun resumeCompletion(
            task: DispatchedTask<Any?>,
            continuation: Continuation<Any?>,
            undispatched: Boolean
        ) {
            // takeState removes the task's stored state. That state is then turned into a failure
            // or success Result through the task's own accessors.
            val state = task.takeState()
            val exception = task.getExceptionalResult(state)
            val result = if (exception != null) {
                Result.failure<Any?>(exception)
            } else {
                Result.success(task.getSuccessfulResult<Any?>(state))
            }
            if (undispatched) {
                // In the undispatched case the continuation must be a DispatchedContinuation; the
                // cast fails otherwise.
                val dispatched = continuation as DispatchedContinuation<Any?>
                val delegate = dispatched.continuation
                val countOrElement = dispatched.countOrElement
                val context = delegate.context
                // Installs the delegate's thread-context elements on the current thread before
                // resuming it directly, without dispatching.
                val oldValue = updateThreadContext(context, countOrElement)
                // Thread context is only tracked when elements were actually installed
                val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
                    delegate.updateUndispatchedCompletion(context, oldValue)
                } else {
                    null
                }
                try {
                    dispatched.continuation.resumeWith(result)
                } finally {
                    // Restores the previous thread context unless an undispatched completion is
                    // tracking it and declines to clear it.
                    if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                        restoreThreadContext(context, oldValue)
                    }
                }
            } else {
                // The dispatched case resumes the given continuation as it is.
                continuation.resumeWith(result)
            }
        }

        @JvmStatic
        fun throwOnFailure(value: Any?) {
            // Rethrows the exception boxed inside a failed Result; any other value passes
            // silently.
            if (value is Result.Failure) {
                throw value.exception
            }
        }

        @JvmStatic
        fun mapResult(result: Any?, onCancellation: ((Throwable) -> Unit)?): Any? {
            // Turns a Result-shaped value into a completion state. A failure becomes
            // CompletedExceptionally; a success with a cancellation callback is wrapped with that
            // callback; otherwise the value is returned as is.
            val exceptionOrNull = (result as? Result.Failure)?.exception
            return if (exceptionOrNull == null) {
                if (onCancellation != null) {
                    CompletedWithCancellation(result, onCancellation)
                } else {
                    result
                }
            } else {
                CompletedExceptionally(exceptionOrNull)
            }
        }

        @JvmStatic
        fun requireNonNull(value: Any?): Any {
            if (value == null) {
                // The fixed message states the rule this check enforces for provider methods.
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
            return value
        }

        @JvmStatic
        fun joinWithColon(first: String, second: String?): String {
            // A null part is written as the text "null"; for example, joinWithColon("a", null)
            // returns "a:null".
            return "$first:$second"
        }

        @JvmStatic
        fun joinWithColon(first: String, second: String?, third: String?): String {
            return "$first:$second:$third"
        }

        @JvmStatic
        fun createScope(context: CoroutineContext): CoroutineScope {
            // The CoroutineScope factory adds a Job when the context lacks one, so cancelScope
            // works on scopes made here.
            return CoroutineScope(context)
        }

        @JvmStatic
        fun checkArgument(condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkArgument(condition: Boolean, message: Any?) {
            if (!condition) {
                throw IllegalArgumentException(message.toString())
            }
        }

        @JvmStatic
        fun checkIndex(value: Int, upper: Int, name: String?): Int {
            // Accepts the inclusive range [0, upper]. With upper 5, the value 5 is returned and 6
            // throws the "too high" message; Locale.US keeps the digits in the message in Western
            // form.
            when {
                value < 0 -> throw IllegalArgumentException(
                    String.format(
                        Locale.US,
                        "%s is out of range of [%d, %d] (too low)",
                        name,
                        0,
                        upper
                    )
                )

                value > upper -> throw IllegalArgumentException(
                    String.format(
                        Locale.US,
                        "%s is out of range of [%d, %d] (too high)",
                        name,
                        0,
                        upper
                    )
                )

                else -> return value
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int): Int {
            // Zero is accepted; only negative values throw.
            if (value < 0) {
                throw IllegalArgumentException()
            }
            return value
        }

        @JvmStatic
        fun checkNonNegative(value: Int, message: String?): Int {
            if (value < 0) {
                throw IllegalArgumentException(message)
            }
            return value
        }

        @JvmStatic
        fun requireNonNull(value: Any?, message: Any?): Any {
            if (value == null) {
                throw NullPointerException(message.toString())
            }
            return value
        }

        @JvmStatic
        fun checkState(condition: Boolean, message: String?) {
            if (!condition) {
                throw IllegalStateException(message)
            }
        }

        @JvmStatic
        fun createFailure(exception: Throwable): Any {
            // Boxes the exception as a failed Result, the form read by throwOnFailure and
            // mapResult.
            return Result.Failure(exception)
        }

        @JvmStatic
        fun getSerial(): Executor {
            // The first check skips the lock once the instance exists; the second, inside the
            // lock, keeps racing threads from creating two instances.
            if (SerialExecutor.instance == null) {
                synchronized(SerialExecutor::class.java) {
                    if (SerialExecutor.instance == null) {
                        SerialExecutor.instance = SerialExecutor()
                    }
                }
            }
            return SerialExecutor.instance
        }

        @JvmStatic
        fun getAppName(context: Context): String {
            // Looks up the app's own package. If that fails, the stack trace is printed and the
            // label falls back to "Unknown".
            var applicationInfo: ApplicationInfo? = null
            try {
                applicationInfo =
                    context.packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return if (applicationInfo != null) context.packageManager.getApplicationLabel(
                applicationInfo
            )
                .toString() else "Unknown"
        }

        @JvmStatic
        fun <T : Any> getObjectType(type: KClass<T>): Class<T> {
            return type.javaObjectType
        }

        @JvmStatic
        fun getParallel(): Executor {
            // Same one-time creation under a class lock as getSerial.
            if (ParallelExecutor.instance == null) {
                synchronized(ParallelExecutor::class.java) {
                    if (ParallelExecutor.instance == null) {
                        ParallelExecutor.instance = ParallelExecutor()
                    }
                }
            }
            return ParallelExecutor.instance
        }

        @JvmStatic
        fun getIo(): Executor {
            // Same one-time creation under a class lock as getSerial.
            if (IoExecutor.instance == null) {
                synchronized(IoExecutor::class.java) {
                    if (IoExecutor.instance == null) {
                        IoExecutor.instance = IoExecutor()
                    }
                }
            }
            return IoExecutor.instance
        }

        @JvmStatic
        fun isOneOrTwo(value: Int): Boolean {
            return value == 1 || value == 2
        }

        @JvmStatic
        fun readAppConfig(context: Context): String? {
            var json: String? = null
            // A missing or unreadable appConfig.json asset makes the method return null.
            val inputStream = try {
                context.assets.open("appConfig.json")
            } catch (e: IOException) {
                null
            }
            if (inputStream == null) {
                return null
            }
            try {
                // Sizes the buffer from available(), reads the stream once and decodes the bytes
                // as UTF-8; a read error returns null because json is still unset.
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                val charset = Charset.forName("UTF-8")
                json = String(buffer, charset)
            } catch (e: IOException) {
                e.printStackTrace()
                return json
            }
            return json
        }

        // Scheduler running on the main looper, created on first use
        @JvmStatic
        fun getMain(): ScheduledExecutorService {
            // Same one-time creation under a class lock as getSerial, with the instance built
            // around a Handler bound to the main looper.
            if (MainThreadScheduler.instance == null) {
                synchronized(MainThreadScheduler::class.java) {
                    if (MainThreadScheduler.instance == null) {
                        MainThreadScheduler.instance = HandlerScheduledExecutor(Handler(Looper.getMainLooper()))
                    }
                }
            }
            return MainThreadScheduler.instance
        }

        @SuppressLint("RestrictedApi")
        @JvmStatic
        fun setHintFromParent(
            connection: InputConnection?,
            outAttrs: EditorInfo,
            view: View
        ): InputConnection? {
            // Acts only when there is a connection and the editor has no hint yet. It climbs the
            // parents while they are Views and copies the hint of the nearest WithHint ancestor.
            // The connection is returned unchanged.
            if (connection != null && outAttrs.hintText == null) {
                var parentView: ViewParent? = view.getParent()
                while (parentView is View) {
                    if (parentView is WithHint) {
                        outAttrs.hintText = parentView.hint
                        break
                    }
                    parentView = parentView.getParent()
                }
            }
            return connection
        }

        @JvmStatic
        fun unwrapFailure(value: Any?): Any? {
            // The reverse of mapResult's failure case: CompletedExceptionally becomes a failed
            // Result again, and other values pass through.
            return if (value is CompletedExceptionally) createFailure(value.cause) else value
        }

        @JvmStatic
        fun stripUrlPrefix(url: String): String {
            // Drops the first five characters, so "abcdefg" becomes "fg"; a string shorter than
            // five characters throws.
            return url.substring(5, url.length)
        }
    }
}
