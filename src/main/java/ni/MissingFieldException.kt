/*
 * Runtime exception for messages lacking required fields, with default text.
 */
package ni

class MissingFieldException : RuntimeException {

    constructor() : super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).")
    constructor(s: String?) : super(s)
}
