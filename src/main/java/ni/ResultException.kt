/*
 * Open RuntimeException subclass, built with or without a message.
 */
package ni

open class ResultException : RuntimeException {
    constructor(message: String) : super(message)
    constructor() : super()
}
