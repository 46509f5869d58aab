/*
 * Lists three tool kinds as plain constants with no attached values.
 */
package com.torlavel.chat.entity

enum class ToolType {
    Tarot,
    Image,
    Other,
}
