package co.brimevio.plus.messages.downstream

import co.brimevio.plus.utils.Time
import java.util.Date

/**
 * A geofence to register: its area, its trigger (1 enter, 2 exit), and its optional expiry, dwell
 * time, responsiveness and trigger-on-init flag.
 */
data class GeofenceMessage(
        val id: String,
        val lat: Double,
        val long: Double,
        val radius: Float,
        val trigger: Int,
        val expirationDate: Date? = null,
        val dwellTime: Time? = null,
        val responsiveness: Time? = null,
        val triggerOnInit: Boolean? = null
)
