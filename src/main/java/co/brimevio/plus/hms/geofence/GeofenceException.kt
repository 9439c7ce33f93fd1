/*
 * Wraps a failed geofence operation with a message and optional cause.
 */
package co.brimevio.plus.hms.geofence

internal class GeofenceException(message: String, e: Throwable?): Exception(message, e)
