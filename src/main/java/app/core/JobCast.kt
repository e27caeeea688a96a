package app.core

object JobCast : vi.c_2<Any?>(1), (Any?) -> Any?
{
    /**
     * A non-null value that is not a pi.f_2.a_2 throws ClassCastException. Elements other than t_2
     * map to null.
     */
    override fun invoke(value: Any?): Any? {
        val element = value as pi.f_2.a_2?
        return if (element is t_2) element else null
    }
}
