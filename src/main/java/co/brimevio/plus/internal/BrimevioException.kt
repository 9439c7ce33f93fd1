/*
 * Defines the SDK's base exception and one that names an unavailable component.
 */
package co.brimevio.plus.internal

open class BrimevioException(message: String?, cause: Throwable? = null) : Exception(message, cause)

class ComponentNotAvailableException(name: String) :
        BrimevioException("The $name component is not available")
