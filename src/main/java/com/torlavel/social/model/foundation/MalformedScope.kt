/*
 * Says which part was malformed; FoundationException prints it lowercased, e.g. "Malformed item
 * response".
 */
package com.torlavel.social.model.foundation

enum class MalformedScope {
    Item,
    Whole
}
