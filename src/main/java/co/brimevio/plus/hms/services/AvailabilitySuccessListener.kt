/*
 * Completes a Boolean Single with whether HMS reports location as currently available, once the
 * HMS location-availability task succeeds.
 */
package co.brimevio.plus.hms.services

import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.location.LocationAvailability
import io.reactivex.SingleEmitter

class AvailabilitySuccessListener(
        private val emitter: SingleEmitter<Boolean>
) : OnSuccessListener<LocationAvailability> {

    override fun onSuccess(availability: LocationAvailability) {
        emitter.onSuccess(availability.isLocationAvailable)
    }

}
