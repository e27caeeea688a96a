/*
 * Runtime exception base class offering the standard message and cause constructors.
 */
package app.core

open class AppException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
