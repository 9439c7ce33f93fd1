package co.brimevio.plus.internal

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * The SDK's threads: one CPU thread that runs its work in order, the IO pool, and the UI thread.
 */
private val cpuScheduler: Scheduler by lazy {
    // One daemon thread: work runs in submission order, and the thread does not keep the process
    // alive.
    Schedulers.from(Executors.newSingleThreadExecutor { Thread(it, "brimevio-cpu").apply { isDaemon = true } })
}
private val uiScheduler: Scheduler by lazy {
    val handler = Handler(Looper.getMainLooper())
    // Posts each task to the main looper, so it runs on the UI thread after earlier posts.
    Schedulers.from { handler.post(it) }
}

fun cpuThread(): Scheduler = cpuScheduler
fun ioThread(): Scheduler = Schedulers.io()
fun uiThread(): Scheduler = uiScheduler

fun cpuThread(block: () -> Unit) { cpuScheduler.scheduleDirect(block) }
fun uiThread(block: () -> Unit) { uiScheduler.scheduleDirect(block) }
