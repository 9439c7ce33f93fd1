package co.brimevio.plus.analytics.session

import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

/**
 * Keeps the current session's data.
 */
class SessionStore @Inject constructor(
        val brimevioStorage: BrimevioStorage
)
