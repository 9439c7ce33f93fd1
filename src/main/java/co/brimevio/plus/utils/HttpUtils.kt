package co.brimevio.plus.utils

import javax.inject.Inject

/** The SDK's HTTP helper. */
class HttpUtils @Inject constructor()
