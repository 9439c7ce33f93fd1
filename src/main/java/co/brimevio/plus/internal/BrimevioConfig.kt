package co.brimevio.plus.internal

/** The SDK's settings. */
class BrimevioConfig
