/*
 * Keeps process-wide interstitial ad state in a companion object and stores small settings in one
 * SharedPreferences file. loadInterstitial must run first, because it creates the interstitialAd
 * that loadAd, maybeShowAd and showAdIfConnected read. loadAd requests an ad when clickCount
 * matches a given value. maybeShowAd advances or resets that count and shows a loaded ad only when
 * a network is reported. addHours shifts a date by whole hours at minute precision.
 */
package app.ads

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.torlera.whatsweb.story.downloader.status.saver.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AdManager {
    companion object {
        // clicks counted towards showing the interstitial; it is shown on the third
        var clickCount = 0
            private set

        var interstitialShown = false

        /**
         * Set only by loadInterstitial; reading it earlier throws
         * UninitializedPropertyAccessException, which maybeShowAd catches but showAdIfConnected
         * and loadAd do not.
         */
        lateinit var interstitialAd: InterstitialAd
            private set

        //ad type
        var adType = "video"
            private set

        //if ad is enabled
        var adsEnabled = true

        //if dialog is enabled
        var dialogEnabled = true

        /**
         * Name of the single preferences file shared by every preference helper below.
         */
        var prefsName = "PREFS"
            private set

        @SuppressLint("SimpleDateFormat")
        fun addHours(hours: Int, date: Date): Date {
            // Formatting and reparsing with this pattern drops seconds and milliseconds, so
            // 10:15:42 plus 2 hours gives 12:15:00.
            val df = SimpleDateFormat("yyyy:MM:dd:HH:mm")
            val currentDate = df.parse(df.format(date))
            val cal = Calendar.getInstance()
            cal.time = currentDate
            cal.add(Calendar.HOUR, hours)
            return cal.time
        }

        fun maybeShowAd(context: Context) {
            try {
                // At a count of 3, or when interstitialAd.isLoaded() is true, an ad attempt is made and
                // the count resets to 0. An uninitialized interstitialAd throws here, which is
                // swallowed and leaves the count unchanged.
                clickCount = if (clickCount == 3 || interstitialAd.isLoaded) {
                    showAdIfConnected(context)
                    0
                } else {
                    clickCount + 1
                }
            } catch (ignored: Exception) {
            }
        }

        /**
         * Reads the flag written by saveShowDialog and returns false until one has been saved.
         */
        fun shouldShowDialog(context: Context): Boolean {
            val preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            return preferences.getBoolean("SHOW_DIALOG", false)
        }

        /**
         * Each call replaces interstitialAd with a new, unloaded instance, so an ad loaded earlier
         * is no longer reachable through it.
         */
        fun loadInterstitial(context: Context) {
            val adUnit = context.getString(R.string.app_ad_id)
            MobileAds.initialize(context, adUnit)
            interstitialAd = InterstitialAd(context)
            interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ads))

        }


        /**
         * Returns false when there is no active network, or when the service lookup or cast
         * throws.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            var connected = false
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connected = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true
            } catch (e: Exception) {
            }
            return connected
        }

        /**
         * Returns without effect when offline or when no ad has finished loading.
         */
        fun showAdIfConnected(context: Context) {
            if (!isNetworkAvailable(context)) {
                return
            }
            if (interstitialAd.isLoaded)
                interstitialAd.show()
        }

        /**
         * countToLoad is compared with clickCount as maybeShowAd last left it: with countToLoad 2,
         * a call made while the count is 2 can request an ad, while one made at 1 or 3 does
         * nothing.
         */
        fun loadAd(countToLoad: Int) {
            if (clickCount == countToLoad)
                // A request is made only when clickCount equals countToLoad and both isLoading and isLoaded
                // are false.
                if (!interstitialAd.isLoading) {
                    if (!interstitialAd.isLoaded) {
                        val request: AdRequest = AdRequest.Builder().build()
                        interstitialAd.loadAd(request)
                    }
                }
        }

        // shared prefs
        fun getStringPref(context: Context, id: String): String? {
            val preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            return preferences.getString(id, "")
        }

        /**
         * apply updates the in-memory value at once but writes to disk asynchronously.
         */
        fun putStringPref(context: Context, id: String, value: String) {
            val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            editor.putString(id, value)
            editor.apply()
        }

        fun saveShowDialog(context: Context, value: Boolean) {
            val editor = context.getSharedPreferences(
                prefsName,
                Context.MODE_PRIVATE
            ).edit()
            editor.putBoolean("SHOW_DIALOG", value)
            editor.apply()
        }

    }
}
