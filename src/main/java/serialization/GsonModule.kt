package serialization

/**
 * The app component's Gson module; Gson itself comes from GsonHolder.
 */
class GsonModule
