package io.sentry

/** A handle on the current hub. */
class x1_2(private val hub: IHub) {
    fun g(integration: Integration) {
        integration.register(hub, hub.options)
    }

    companion object {
        fun b() = x1_2(Sentry.getCurrentHub())
    }
}
