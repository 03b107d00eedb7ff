package arrow.spaces.enums

/**
 * The unit of a time value, with the seconds one unit holds.
 */
enum class TimeType(val seconds: Long) {
    /**
     * 60 seconds per minute; toMilliSeconds multiplies this by 1000.
     */
    TIME_IN_MINUTES(60)
}
