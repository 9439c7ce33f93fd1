/*
 * Base type for HMS events, each carrying a parcel id.
 */
package co.brimevio.plus.hms

abstract class HmsEvent(val parcelId: String)
