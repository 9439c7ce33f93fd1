package co.brimevio.plus.fcm.di

/**
 * Supplies the location client and the geofence pending intent (through its providers).
 */
class FcmModule
