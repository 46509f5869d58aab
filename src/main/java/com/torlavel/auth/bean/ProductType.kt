package com.torlavel.auth.bean

import u656cu5f3au5f3au6c11u660eu6cd5.JsonName

/**
 * TARA maps to the wire name "Tara" through JsonName.
 */
enum class ProductType {
    @JsonName("Tara")
    TARA,
}
