/*
 * Shows a countdown, read from a parameter value in seconds, as mm:ss text and runs an optional
 * finish action at zero. bindParameter starts every countdown: it cancels any running one, stores
 * the parameter, sets the title and subscribes to a one-second interval handled on the main
 * thread. applyChange rebinds on a value event for the same key. Saved state keeps the remaining
 * seconds with a timestamp, so a restore resumes minus the time away or runs the finish action;
 * detaching cancels the countdown.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.ValueParameterEvent;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import rx.Subscription;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class TimerParameterOutput extends TitledOutputParameter {

    /**
     * Only one countdown runs at a time: each bind and each detach cancels this one first.
     */
    private Subscription countdownSubscription = null;
    private TextView valueView;
    private VoidAction onFinish = null;
    /**
     * Stays -1 until the first tick; restore treats -1 as nothing to resume.
     */
    private int remainingSeconds = -1;
    private OutputParameter.HumanValue parameter;

    public TimerParameterOutput(Context context, boolean withDecor) {
        super(context, withDecor);
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_output_string, this);
        valueView = (TextView) findViewById(R.id.text_value);

        setOrientation(LinearLayout.VERTICAL);
    }

    public TimerParameterOutput(Context context, String title, String value, String key, boolean withDecor, VoidAction onFinish) {
        // The delegated constructor already binds once while onFinish is still null, and that bind
        // stores the parameter used again below.
        this(context, new OutputParameter.HumanValue(title, value, key, TimerParameterOutput.class), withDecor);
        this.onFinish = onFinish;
        // Ids derived from the key give each timer its own stable id, so the framework can save
        // and restore its state across recreation.
        setId(("timer" + key).hashCode());
        setTitleId(("title" + key).hashCode());
        setMainParentId(("parent" + key).hashCode());

        // restart the countdown now that the finish action is set
        bindParameter(parameter);
    }

    public TimerParameterOutput(Context context, OutputParameter.HumanValue parameter, boolean withDecor) {
        this(context, withDecor);
        bindParameter(parameter);
    }

    /**
     * The value must be a string holding an integer, as it goes through Integer.parseInt; the text
     * first changes one second after binding, at the first tick.
     */
    @Override
    public void bindParameter(OutputParameter.HumanValue parameter) {
        // The parameter's type must be exactly this class; anything else is rejected.
        if (parameter.getType() != getClass()) {
            throw new IllegalStateException("It is not my parameter.");
        }

        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }

        // remember parameter
        this.parameter = parameter;

        // initialize title
        setTitle(parameter.title);

        // initialize timer
        final int seconds = Integer.parseInt((String) parameter.value);
        // Ticks once a second, emits the number of seconds given, and delivers ticks through the
        // main-thread scheduler.
        countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .take(seconds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> updateCountdown(seconds, tick));
    }

    /**
     * Ticks start at 0 and take(seconds) stops after that many, so remaining = seconds - (tick +
     * 1) ends at exactly 0; e.g. seconds 3 gives ticks 0, 1, 2 and shows 00:02, 00:01, 00:00.
     */
    private void updateCountdown(int seconds, Long tick) {
        remainingSeconds = seconds - (((int) (tick + 1)));
        Log.d("TimerParameterOutput", "Elapsed: " + remainingSeconds);
        valueView.setText(formatTime(remainingSeconds));

        // The finish action runs only on the last tick, when the count reaches 0.
        if (remainingSeconds == 0 && onFinish != null) {
            onFinish.action();
        }
    }

    @Override
    public boolean applyChange(OperationDetail detail) {
        // Only value events for this timer's key are taken; their label and value restart the
        // countdown from the new seconds.
        if (detail instanceof ValueParameterEvent &&
                parameter != null &&
                parameter.key.equals(detail.getId())) {

            ValueParameterEvent event = (ValueParameterEvent) detail;
            bindParameter(new OutputParameter.HumanValue(detail.getLabel(), event.getValue(), detail.getId(), TimerParameterOutput.class));
            return true;
        }

        return false;
    }

    /**
     * Treats the seconds as a UTC instant after the epoch and prints minutes and seconds; e.g. 125
     * gives 02:05.
     */
    private static String formatTime(long seconds) {
        Date date = new Date((int) seconds * 1000);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // the value is a duration, so no local time zone offset may be applied
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.remainingSeconds = remainingSeconds;
        // The save time lets a restore subtract the seconds spent away.
        ss.savedAt = System.currentTimeMillis();
        ss.parameter = parameter;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        if (ss.remainingSeconds != -1) {
            // Whole seconds since the save; e.g. 40 remaining saved 15.7 s earlier gives 15, so
            // the countdown restarts from 25.
            int timeSinceSave = (int) ((System.currentTimeMillis() - ss.savedAt) / 1000d);
            if (timeSinceSave < ss.remainingSeconds) {
                ss.parameter.value = Integer.toString(ss.remainingSeconds - timeSinceSave);
                bindParameter(ss.parameter);
            } else if (onFinish != null) {
                if (countdownSubscription != null) {
                    countdownSubscription.unsubscribe();
                    countdownSubscription = null;
                }
                onFinish.action();
            }
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        countdownSubscription = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    static class SavedState extends BaseSavedState {
        int remainingSeconds;
        long savedAt;
        OutputParameter.HumanValue parameter;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are read in the order writeToParcel writes them: int, long, then the bundle.
         */
        private SavedState(Parcel in) {
            super(in);
            remainingSeconds = in.readInt();
            savedAt = in.readLong();
            parameter = (OutputParameter.HumanValue) in.readBundle(getClass().getClassLoader()).getSerializable(BUNDLE_KEY);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(remainingSeconds);
            out.writeLong(savedAt);
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_KEY, parameter);
            out.writeBundle(bundle);
        }

        private static String BUNDLE_KEY = "parameter";

        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
