// Stand-in for the analytics core's log level, which this repository doesn't hold.
package com.eltenix.analytics.external

enum class DTDLogLevel {
    Warning,
    Error
}
