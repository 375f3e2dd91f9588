package com.peldanor.saver.args

import app.core.InstallIntentExtras

/** The install screen's args (the APK file): the same class the service and launcher put in. */
typealias InstallArgs = InstallIntentExtras
