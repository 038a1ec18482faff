package io.sentry.android.core

import android.content.Context
import io.sentry.ILogger
import io.sentry.Sentry

object m0_2 {
    fun b(context: Context, logger: ILogger, configuration: Sentry.OptionsConfiguration<SentryAndroidOptions>) {
        SentryAndroid.init(context, logger, configuration)
    }
}
