package callback

/** A callback with no arguments (the guided tour's end). */
fun interface Action {
    fun run()
}
