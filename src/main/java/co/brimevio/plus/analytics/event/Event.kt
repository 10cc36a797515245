package co.brimevio.plus.analytics.event

/** A custom event of the app, known by its name. */
class Event(val name: String)
