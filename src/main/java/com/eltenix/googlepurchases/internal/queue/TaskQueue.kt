package com.eltenix.googlepurchases.internal.queue

import java.util.concurrent.Executors

// Runs the posted tasks one at a time, in the order posted, on a thread of its own.
internal object TaskQueue {

    private val executor = Executors.newSingleThreadExecutor()

    fun post(task: () -> Unit) {
        executor.execute(task)
    }
}
