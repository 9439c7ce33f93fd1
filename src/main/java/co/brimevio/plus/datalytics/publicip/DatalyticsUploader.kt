package co.brimevio.plus.datalytics.publicip

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.HttpUtils

/**
 * Uploads the data the datalytics part collects.
 */
class DatalyticsUploader(
        val moshi: BrimevioMoshi,
        val httpUtils: HttpUtils,
        val config: BrimevioConfig
)
