/*
 * Guide modes with int codes for passing through an intent extra.
 */
package com.dortevik.smartsecurity.pages.webview

enum class WebViewActivityMode(val value: Int) {
    StationBack(0),
    AdapterBack(1),
    StationNext(2);

    companion object {
        /**
         * first throws NoSuchElementException when nothing matches, e.g. fromInt(3).
         */
        fun fromInt(value: Int) = values().first { it.value == value }
    }
}
