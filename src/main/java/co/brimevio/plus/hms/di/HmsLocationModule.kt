package co.brimevio.plus.hms.di

/**
 * Supplies the location client and the geofence pending intent (through its factories).
 */
class HmsLocationModule
