package splashscreen

import android.app.Activity

/** The API 31 form: the platform draws the starting window, the theme switch is the same. */
class SplashScreenApi31(activity: Activity) : SplashScreenCompat(activity)
