package app.core

import org.json.JSONObject

/**
 * The newest version the update document names: its versionCode, a page to open for it (empty
 * when there is none) and the APK to download instead.
 */
class UpdateInfo(val versionCode: Int, val url: String, val apkUrl: String) {

    companion object {
        /** Reads `{"versionCode": 2, "url": "", "apkUrl": "http://…/app.apk"}`; a missing url is empty. */
        fun parse(json: String): UpdateInfo = JSONObject(json).let {
            UpdateInfo(it.getInt("versionCode"), it.optString("url"), it.optString("apkUrl"))
        }
    }
}
