// Stand-in for the vendored Fotoapparat camera library: a result computed on a worker thread, handed to its listener on the main thread.
package com.velbera.qngj.mode.lib.fotoapparat.result

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal val cameraExecutor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "Fotoapparat").apply { isDaemon = true } }
internal val mainHandler: Handler get() = Handler(Looper.getMainLooper())

class PendingResult<T> internal constructor(private val future: Future<T>) {
    internal constructor(task: () -> T) : this(cameraExecutor.submit(Callable { task() }))

    internal fun <R> transform(f: (T) -> R): PendingResult<R> = PendingResult { f(future.get()) }

    /** Calls listener on the main thread with the result, or null when it failed. */
    fun whenAvailable(listener: (T?) -> Unit) {
        cameraExecutor.execute {
            val value = try {
                future.get()
            } catch (e: Exception) {
                null
            }
            mainHandler.post { listener(value) }
        }
    }
}
