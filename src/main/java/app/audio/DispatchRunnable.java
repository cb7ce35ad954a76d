/*
 * Carries up to three untyped arguments and a kind, and run casts them according to kind. Kind 4
 * hides an image, kind 6 limits a day picker, kind 7 forwards a message, and any other kind shows
 * a phone-number error. The constructor takes kind last.
 */
package app.audio;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;

import app.util.WindowInsetsHelper;

import app.chess.ui.PersianDateFormatter;
import app.game.matchmaking.GameHubClient;
import app.game.matchmaking.OnlineGameListener;

import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;

import java.time.ZoneId;

/**
 * Runs one of several small tasks, picked by kind.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final void run() {
        switch (this.kind) {
            case 4: {
                String o = (String)first;
                ImageView imageView = (ImageView)second;
                View view = (View)third;
                // Acts only if the image view's tag still equals the string, so a view that has
                // been tagged for something else in the meantime is left alone. The image is then
                // cleared and hidden (GONE), and the optional view is made VISIBLE.
                if (o.equals(imageView.getTag())) {
                    imageView.setImageDrawable(null);
                    imageView.setVisibility(8);
                    if (view != null) {
                        view.setVisibility(0);
                    }
                }
                return;
            }
            case 6: {
                NumberPicker numberPicker = (NumberPicker)first;
                final NumberPicker yp = (NumberPicker)second;
                final NumberPicker dp = (NumberPicker)third;
                ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
                final int label_jalali_year2 = numberPicker.getValue();
                final int label_jalali_month2 = yp.getValue();
                // Reads the year and month from the first two pickers and caps the day picker at
                // that Persian month's length. For instance, a month of 29 days with day 31
                // selected moves the day to 29 before the maximum is set.
                int persianMonthLength = PersianDateFormatter.persianMonthLength(label_jalali_year2, label_jalali_month2);
                final int value = dp.getValue();
                if (value > persianMonthLength) {
                    dp.setValue(persianMonthLength);
                }
                dp.setMaxValue(persianMonthLength);
                return;
            }
            case 7: {
                GameHubClient gameHubClient3 = (GameHubClient)first;
                String s = (String)second;
                final String direction = (String)third;
                final OnlineGameListener listener = gameHubClient3.listener;
                // Nothing happens when the client has no listener set at the time run executes.
                if (listener != null) {
                    listener.onInfo(s, direction);
                }
                return;
            }
            default: {
                TextInputLayout layout = (TextInputLayout)first;
                NestedScrollView scrollView = (NestedScrollView)second;
                EditText editText = (EditText) third;
                // The error is set first, then the field is scrolled into view in the scroll view.
                layout.setError((CharSequence)"شماره موبایل فقط می‌تواند شامل رقم باشد.");
                WindowInsetsHelper.scrollToView(editText, scrollView);
                return;
            }
        }
    }

    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
