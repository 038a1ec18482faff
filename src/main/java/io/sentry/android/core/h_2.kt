package io.sentry.android.core

typealias h_2 = AndroidLogger
