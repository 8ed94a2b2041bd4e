/*
 * Shows a custom rate-us dialog only when AdManager's show-dialog flag is on, the click count is
 * exactly 2 and the network is available, clearing the flag as it does so. showRateDialogIfDue
 * turns the flag back on once enough hours have passed since the first-open time or the last
 * remind-me-later or no-thanks time kept in preferences. All times are minute-precision strings in
 * one shared format, compared with the time captured when the activity was built.
 */
package app.rating;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.whatsweb.story.downloader.status.saver.R;

import unnamed.RateUsClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RateUsActivity extends AppCompatActivity {

    public final String remindMeLaterKey = "REMIND_ME_LATER";
    public final String noThanksKey = "NO_THANKS";
    /**
     * Pattern used both to store times in preferences and to parse them back; a stored value in
     * another shape makes parse throw.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
    public final String currentDateString = dateFormat.format(new Date());
    /**
     * Parsed back from the formatted string so seconds are dropped and it compares like stored
     * times; fixed at construction, not refreshed per call.
     */
    public final Date currentDate = dateFormat.parse(currentDateString);

    /**
     * Declares ParseException because the currentDate initializer calls parse.
     */
    public RateUsActivity() throws ParseException {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this);
        if (AdManager.Companion.shouldShowDialog(this)) {
            if (AdManager.Companion.getClickCount() == 2) {
                if (AdManager.Companion.isNetworkAvailable(this)) {
                    // Cleared before showing so the dialog appears once until showRateDialogIfDue
                    // switches the flag back on.
                    AdManager.Companion.saveShowDialog(this, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view = getLayoutInflater().inflate(R.layout.rate_us_dialog, null);
                    builder.setView(view);
                    TextView rateUs = view.findViewById(R.id.rate_us_button);
                    TextView remindMeLater = view.findViewById(R.id.remind_me_later_button);
                    TextView noThanks = view.findViewById(R.id.no_thanks_button);
                    AlertDialog alertDialog = builder.create();
                    Window window = alertDialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    // Action index: 0 = no thanks, 1 = remind me later, 2 = rate us
                    noThanks.setOnClickListener(new RateUsClickListener(0, this, alertDialog));
                    remindMeLater.setOnClickListener(new RateUsClickListener(1, this, alertDialog));
                    rateUs.setOnClickListener(new RateUsClickListener(2, this, alertDialog));
                }
            }
        }
    }

    public static final String getRemindMeLaterKey(RateUsActivity activity) {
        return activity.remindMeLaterKey;
    }

    public final String getCurrentDateString() {
        return currentDateString;
    }

    public final String getNoThanksKey() {
        return noThanksKey;
    }

    // Re-enables the rate dialog once the waiting time for the last recorded choice has passed.
    public final void showRateDialogIfDue() {
        try {
            if (!AdManager.Companion.shouldShowDialog(this)) {
                String firstTimeOpenTime = AdManager.Companion.getStringPref(this, "FIRST_TIME_OPEN");
                String remindMeLaterTime = AdManager.Companion.getStringPref(this, remindMeLaterKey);
                String noThanksTime = AdManager.Companion.getStringPref(this, noThanksKey);
                String rated = AdManager.Companion.getStringPref(this, "RATED");
                // No choice recorded yet, so the wait is measured from the first-open time.
                if ((remindMeLaterTime == null || remindMeLaterTime.isEmpty()) && (noThanksTime == null || noThanksTime.isEmpty())
                        && (rated == null || rated.isEmpty())) {
                    if (!(firstTimeOpenTime == null || firstTimeOpenTime.isEmpty())) {
                        Date infoDate1 = dateFormat.parse(firstTimeOpenTime);
                        // Wait in hours comes from a string resource; with 24 and a first open at
                        // 10:00, a check at 09:59 next day returns early, one at 10:00 enables the
                        // dialog.
                        int infoHour = Integer.parseInt(getString(R.string.first_time_launch_time));
                        Date date1Add = AdManager.Companion.addHours(infoHour, infoDate1);
                        if (currentDate.compareTo(date1Add) < 0) return;
                        AdManager.Companion.saveShowDialog(this, true);
                    }
                    // Reached both when no first-open time existed and after the wait has passed,
                    // so the timer restarts from now either way.
                    AdManager.Companion.putStringPref(this, "FIRST_TIME_OPEN", currentDateString);
                } else {
                    final String date2;
                    final String KEY;
                    // Remind-me-later applies only when neither no-thanks nor rated is set;
                    // otherwise the no-thanks time and its own resource wait are used.
                    if ((noThanksTime == null || noThanksTime.isEmpty()) && (rated == null || rated.isEmpty())) {
                        date2 = remindMeLaterTime;
                        KEY = remindMeLaterKey;
                    } else {
                        date2 = noThanksTime;
                        KEY = noThanksKey;
                    }
                    Date infoDate2 = dateFormat.parse(date2);
                    int infoHour = Integer.parseInt(getString(KEY.equals(remindMeLaterKey) ? R.string.remind_me_later_time : R.string.no_thanks_time));
                    Date date2Add = AdManager.Companion.addHours(infoHour, infoDate2);
                    if (currentDate.compareTo(date2Add) < 0) return;
                    AdManager.Companion.saveShowDialog(this, true);
                    // Saving now under the chosen key restarts that key's wait, so the dialog is
                    // re-enabled at most once per period.
                    AdManager.Companion.putStringPref(this, KEY, currentDateString);
                }
            }
        } catch (Throwable throwable) {
            // The throw only satisfies the compiler; sneakyThrow itself throws, so ParseException
            // and NumberFormatException reach the caller unchanged.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad load is requested on every resume, not only after creation.
        AdManager.Companion.loadAd(2);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Rethrows checked exceptions (such as ParseException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
