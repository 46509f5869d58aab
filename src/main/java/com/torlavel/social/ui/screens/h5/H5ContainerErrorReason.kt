/*
 * Public enum of five error categories, usable from outside this module.
 */
package com.torlavel.social.ui.screens.h5

enum class H5ContainerErrorReason { Network, Http, Ssl, SafeBrowsing, RendererGone }
