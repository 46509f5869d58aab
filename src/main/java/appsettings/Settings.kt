package appsettings

/** The app's settings object, installed once at start as SettingsManager's default. */
class Settings
