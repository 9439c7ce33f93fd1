package co.brimevio.plus.internal.task

/** Schedules the SDK's background tasks. */
class TaskScheduler
