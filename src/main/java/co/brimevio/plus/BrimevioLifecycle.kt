package co.brimevio.plus

import javax.inject.Inject

/** The SDK's lifecycle, shared by its components. */
class BrimevioLifecycle @Inject constructor()

/** The user's privacy choices for the SDK, shared by its components. */
class BrimevioPrivacy @Inject constructor()
