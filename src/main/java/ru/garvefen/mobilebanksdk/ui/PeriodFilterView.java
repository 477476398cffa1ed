/*
 * Compound view that lets the user pick a start and end date, either from a segmented preset group
 * or from two buttons that open date pickers. Construction reads the colour attributes, inflates
 * the layout and binds its views, so the colours are known before they are applied to the group.
 * Every path that changes dates goes through setDates, which clamps and orders them and rewrites
 * the button labels; picker selections then fire the refresh callback. The date pickers open only
 * after setActivityRef has supplied an activity that is still alive. Callers read the chosen range
 * back as compact date strings.
 */
package ru.garvefen.mobilebanksdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.confirm.DatePickerFragment;
import ru.garvefen.mobilebanksdk.ui.segmentedcontrol.SegmentedGroup;

public class PeriodFilterView extends LinearLayout {
    private Button startDateButton;
    private Button endDateButton;

    @ColorInt
    private int backgroundColor;

    @ColorInt
    private int activeColor;

    private Date startDate;

    private Date endDate;

    private SegmentedGroup periodGroup;

    private LinearLayout periodFilterLayout;

    /**
     * Held weakly so the view does not keep the activity alive; when it is unset or has been
     * collected, taps on the date buttons do nothing.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Optional; it is notified only after a picker dialog sets a date, not after direct setDates
     * or setDateFilter calls.
     */
    private RefreshCallback refreshCallback;

    public PeriodFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        backgroundColor = ContextCompat.getColor(getContext(), android.R.color.white);
        activeColor = ContextCompat.getColor(getContext(), R.color.main_color);

        // Must run before inflateLayout, because bindViews applies activeColor and backgroundColor
        // to the segmented group.
        readAttributes(attrs);
        inflateLayout();
    }

    public PeriodFilterView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        backgroundColor = ContextCompat.getColor(getContext(), android.R.color.white);
        activeColor = ContextCompat.getColor(getContext(), R.color.main_color);

        readAttributes(attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_period_filter, this);
        bindViews();
    }

    private void readAttributes(AttributeSet attrs) {
        // The TypedArray has to be recycled, so it is released in finally even if a colour lookup
        // throws.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PeriodFilterView, 0, 0);
        try {
            activeColor = typedArray.getColor(R.styleable.PeriodFilterView_active_color, ContextCompat.getColor(getContext(), android.R.color.white));
            backgroundColor = typedArray.getColor(R.styleable.PeriodFilterView_background_color, ContextCompat.getColor(getContext(), R.color.main_color));
        } finally {
            typedArray.recycle();
        }
    }



    private void bindViews() {

        periodGroup = (SegmentedGroup) findViewById(R.id.periodFilterGroup);
        periodFilterLayout = (LinearLayout) findViewById(R.id.periodFilter);
        startDateButton = (Button) findViewById(R.id.button_date_start);
        endDateButton = (Button) findViewById(R.id.button_date_end);

        startDateButton.setOnClickListener(this::onStartDateClick);
        endDateButton.setOnClickListener(this::onEndDateClick);

        periodGroup.setBackgroundColor(backgroundColor);
        // The active and inactive pairs are the same two colours in swapped order, so checked and
        // unchecked segments invert each other.
        periodGroup.setActiveColors(activeColor, backgroundColor);
        periodGroup.setInactiveColors(backgroundColor, activeColor);
    }

    private void onStartDateClick(View view) {
        showStartDatePicker();
    }

    private void onEndDateClick(View view) {
        showEndDatePicker();
    }

    public void setActivityRef(Activity activityRef) {
        this.activityRef = new WeakReference<>(activityRef);
    }

    /**
     * Returns the start as an eight-digit yyyyMMdd string in the default locale, or null when no
     * start is set.
     */
    public String getStartDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return startDate != null ? sdf.format(startDate) : null;
    }
    public String getEndDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return endDate != null ? sdf.format(endDate) : null;
    }

    /**
     * Clamps both dates to the current moment, then pulls the start back to the end when the end
     * is earlier, so the stored range is neither in the future nor inverted. For example, a start
     * of tomorrow and an end of yesterday become a start of now, then a start equal to yesterday.
     * A null date skips its checks and shows the choose placeholder on its button.
     */
    public void setDates(Date startDate, Date endDate) {
        Date maxDate = new Date();
        if (endDate != null && endDate.after(maxDate)) {
            endDate = maxDate;
        }

        if (startDate != null && startDate.after(maxDate)) {
            startDate = maxDate;
        }

        if (endDate != null && startDate != null && endDate.before(startDate)) {
            startDate = endDate;
        }
        this.startDate = startDate;
        this.endDate = endDate;
        String defValue = getResources().getString(R.string.choose);
        // Button labels use the locale's short date style, unlike the yyyyMMdd strings returned by
        // the getters.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        String startString;
        String endString;
        if (startDate != null) {
            startString = dateFormat.format(startDate);
        } else {
            startString = defValue;
        }
        if (endDate != null) {
            endString = dateFormat.format(endDate);
        } else {
            endString = defValue;
        }
        setButtonTexts(startString, endString);
    }

    /**
     * Maps a preset index to a start date counted back from now: 2 is seven days, 3 one month and
     * 4 one year. 0 clears both dates, and any other value falls through the switch and sets the
     * start to now. The end is always cleared, so the range stays open up to the present.
     */
    public void setDateFilter(int id) {
        if (id == 0) {
            setDates(null, null);
            return;
        }
        Calendar nowTime = Calendar.getInstance();
        switch (id) {
            case 2:
                nowTime.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case 3:
                nowTime.add(Calendar.MONTH, -1);
                break;
            case 4:
                nowTime.add(Calendar.YEAR, -1);
                break;
        }

        setDates(nowTime.getTime(), null);
    }

    public void setButtonTexts(String startValue, String endValue) {
        startDateButton.setText(startValue);
        endDateButton.setText(endValue);
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        periodGroup.setOnCheckedChangeListener(listener);
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Takes the view id of a segment, not the preset index that setDateFilter uses.
     */
    public void checkPeriod(@IdRes int id) {
        periodGroup.check(id);
    }

    /**
     * Flips the preset group and the date-button row between visible and invisible; a group that
     * is GONE also becomes visible. INVISIBLE keeps their space in the layout.
     */
    public void toggleVisibility() {
        periodGroup.setVisibility(periodGroup.getVisibility() != VISIBLE ? VISIBLE : INVISIBLE);
        periodFilterLayout.setVisibility(periodFilterLayout.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    private void showStartDatePicker() {
        if (activityRef == null) return;
        Activity activity = activityRef.get();
        if (activity == null) return;
        // The picker receives the current time as its second argument and is preloaded with the
        // stored start, which may be null.
        DatePickerFragment dialog = DatePickerFragment.newInstance(null, System.currentTimeMillis());

        dialog.setDateSetListener(this::onStartDatePicked);
        dialog.setSelectedDate(startDate);
        dialog.show(activity.getFragmentManager(),null);
    }

    /**
     * Calendar.getInstance keeps the current time of day, and the month is zero-based in both
     * DatePicker and Calendar, so it passes straight into set. setDates then re-clamps against the
     * existing end before the callback runs, so listeners read the adjusted range.
     */
    private void onStartDatePicked(DatePicker datePicker, int year, int month, int selectedDay) {
        Calendar time = Calendar.getInstance();
        time.set(year, month, selectedDay);
        setDates(time.getTime(), endDate);
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    private void showEndDatePicker() {
        if (activityRef == null) return;
        Activity activity = activityRef.get();
        if (activity == null) return;
        DatePickerFragment dialog = DatePickerFragment.newInstance(null, System.currentTimeMillis());

        dialog.setDateSetListener(this::onEndDatePicked);
        dialog.setSelectedDate(endDate);
        dialog.show(activity.getFragmentManager(),null);
    }

    /**
     * Mirrors onStartDatePicked: a picked end that is earlier than the start drags the start back
     * to it, and an end after now becomes now.
     */
    private void onEndDatePicked(DatePicker datePicker, int year, int month, int selectedDay) {
        Calendar time = Calendar.getInstance();
        time.set(year, month, selectedDay);
        setDates(startDate, time.getTime());
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    /**
     * Receives one call after each date picked in a dialog.
     */
    public interface RefreshCallback {
        void onRefresh();
    }
}
