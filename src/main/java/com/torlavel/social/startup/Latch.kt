package com.torlavel.social.startup

class Latch {
    /**
     * Plain field with no synchronization.
     */
    var done = false
}
