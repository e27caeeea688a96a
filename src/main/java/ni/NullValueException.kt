/*
 * Open NullPointerException subclass, built with or without a message.
 */
package ni

open class NullValueException : NullPointerException {

    constructor() : super()
    constructor(s: String?) : super(s)
}
