package co.brimevio.plus

import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

/**
 * The ids the app gives for its user, kept in storage; "" when not given.
 */
class UserCredentials @Inject constructor(storage: BrimevioStorage) {
    /**
     * Each value lives in storage under its own key. An unset value reads as "".
     */
    var customId: String by storage.storedString("user_custom_id", "")
    var email: String by storage.storedString("user_email", "")
    var phoneNumber: String by storage.storedString("user_phone_number", "")
}
