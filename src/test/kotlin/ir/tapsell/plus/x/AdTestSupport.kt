package ir.tapsell.plus.x

import ir.tapsell.plus.AdShowListener
import ir.tapsell.plus.adnetworks.general.AdRequestCallback
import ir.tapsell.plus.model.AdNetworkEnum

/** Records what a request callback and a show listener heard, in order. */
class Heard : AdRequestCallback, AdShowListener {
    /**
     * Each callback appends one line, so a test can check both which callbacks fired and in what
     * order.
     */
    val events = mutableListOf<String>()

    override fun onResponse(adNetwork: AdNetworkEnum) { events += "response $adNetwork" }
    override fun onError(error: String) { events += "error $error" }
    override fun onOpened() { events += "opened" }
    override fun onClosed() { events += "closed" }
    override fun onRewarded() { events += "rewarded" }
}
