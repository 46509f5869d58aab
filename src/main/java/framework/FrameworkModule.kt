package framework

/**
 * The app component's framework-config module; the app component holds it and reads nothing from it.
 */
class FrameworkModule
