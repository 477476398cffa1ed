/*
 * A clickable panel that shows the payment source (MenuEntry) currently chosen and lets the user
 * pick another. A tap builds a picker Intent through the MenuFactory module and sends it via the
 * ResultDispatcher host; the reply comes back through onResult and goes to setSource. setSource
 * drops an entry that fails the configured filter, renders it with showSource and notifies the
 * registered change listeners. setStorage instead loads an entry asynchronously from a MenuItem2
 * through an rx subscription and shows a progress view meanwhile. configure must run before any
 * tap, because the picker launch uses the host it stores.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscription;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractMenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemActions;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultListener;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;

public class MoneySourceView extends FrameLayout implements ResultListener {
    private final String tag = "MoneySourceView";

    /**
     * Stays null until configure is called; launchSourcePicker dereferences it.
     */
    private ResultDispatcher host;
    private ItemFilter sourceFilter;
    private MenuEntry source;
    private String title;
    private String description;
    /**
     * Defaults to true, so a layout without the selectable attribute gets a clickable view with
     * the arrow shown.
     */
    private boolean selectable = true;
    private View progressView;
    private ViewGroup container;
    private View sourceView;
    private CustomTextView descriptionView;
    private CustomTextView titleView;
    private ImageView arrowView;
    /**
     * The layout mode is passed both to the picker Intent and to MenuEntry.createView.
     */
    private MenuFactory.LayoutMode style;
    private boolean includeEmpty;
    /**
     * Holds the pending setStorage load. Each setSource or setStorage call unsubscribes it, so a
     * late result cannot overwrite a newer choice.
     */
    private Subscription subscription;

    /**
     * onChange receives null whenever the view ends up with no source.
     */
    public interface SourceChangeListener {
        void onChange(@Nullable MenuEntry source);
    }
    
    /**
     * Duplicates are not checked, so a listener added twice is called twice.
     */
    private List<SourceChangeListener> changeListeners = new LinkedList<>();

    public MoneySourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews();
    }

    public MoneySourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs) {
        Theme theme = getContext().getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs,
                R.styleable.MoneySourceView,
                0,
                0);
        try {
            title = a.getString(R.styleable.MoneySourceView_title);
            description = a.getString(R.styleable.MoneySourceView_description);
            selectable = a.getBoolean(R.styleable.MoneySourceView_selectable, selectable);
            // When the attribute is absent, the code of NORMAL is used.
            style = MenuFactory.LayoutMode.fromCode(a.getInt(
                    R.styleable.MoneySourceView_sourceStyle,
                    MenuFactory.LayoutMode.NORMAL.getCode()));
        } finally {
            a.recycle();
        }
    }

    private void initViews() {
        // In the layout preview the view only shows its class name on a tinted background. The
        // real layout is never inflated, so the child view fields stay null.
        if (isInEditMode()) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_view_in_edit_mode));
            TextView textView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(params);
            textView.setText(getClass().getSimpleName());
            addView(textView);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_money_source, this, true);

        bindViews();
        titleView.setText(title);
        descriptionView.setText(description);
        // Applies the click listener and the arrow visibility for the value read from XML.
        setIsSelectable(selectable);
    }

    private void bindViews() {
        titleView = (CustomTextView) findViewById(R.id.text_title);
        container = (ViewGroup) findViewById(R.id.view_container);
        progressView = findViewById(R.id.progress);
        descriptionView = (CustomTextView) findViewById(R.id.text_description);
        arrowView = (ImageView) findViewById(R.id.image_arrow);
    }

    public void configure(ResultDispatcher host, ItemFilter filter, boolean includeEmpty) {
        this.host = host;
        this.sourceFilter = filter;
        this.includeEmpty = includeEmpty;
        // An already shown source is passed through setSource again, so it is checked against the
        // new filter and listeners are notified again.
        if (source != null) {
            setSource(source);
        }
    }

    public void configure(ResultDispatcher host, ItemFilter filter) {
        configure(host, filter, false);
    }

    /**
     * Returns silently when no MenuFactory is registered. The picker title is the title view's
     * current text, so setTitle also changes what the picker shows.
     */
    private void launchSourcePicker() {
        MenuFactory menu = ModuleRegistry.get(MenuFactory.class);
        if (menu == null) return;
        Intent intent = menu.createIntent(getContext(),
                sourceFilter,
                titleView.getText().toString(),
                includeEmpty,
                style);
        host.dispatch(this, intent);
    }

    @Override
    public void onResult(Intent data, int resultCode) {
        // A cancelled picker or any other result code leaves the current source unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        setSource((MenuEntry) data.getSerializableExtra(AbstractMenuEntry.PAYMENT_SOURCE_KEY));
    }

    public void setSource(MenuEntry source) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // A non-matching entry is replaced by null. For example, with a filter set and an entry
        // whose matches returns false, the description placeholder is shown and listeners get
        // null.
        if (sourceFilter != null && source != null && !source.matches(sourceFilter)) {
            source = null;
        }

        showSource(source);
        notifyListeners(source);
    }

    /**
     * Stores and renders the entry. Any progress view and old content are cleared; then either the
     * description placeholder is shown for null, or the entry's own view is added.
     */
    private void showSource(MenuEntry source) {
        this.source = source;
        sourceView = null;
        progressView.setVisibility(GONE);
        container.removeAllViews();
        if (source == null) {
            descriptionView.setVisibility(VISIBLE);
        } else {
            descriptionView.setVisibility(GONE);
            sourceView = source.createView(getContext(), style);
            container.addView(sourceView);
        }
        // instanceof is false for null, so only a real entry is bound; the binding lets the entry
        // report its own changes through sourceConsumer.
        if (source instanceof ItemActions) {
            ((ItemActions) source).bind(sourceView, sourceConsumer);
        }
    }

    /**
     * Forwards an entry reported by a bound ItemActions to the listeners without changing the
     * stored source or the shown view.
     */
    private ParamAction<MenuEntry> sourceConsumer = (entry) -> notifyListeners(entry);

    /**
     * A null item clears the view at once. Otherwise the progress view replaces the content until
     * the load succeeds, through setSource, or fails, through logLoadError, which also calls
     * setSource with null.
     */
    public void setStorage(MenuItem2 item) {
        if (item == null) {
            setSource(null);
            return;
        }
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        container.removeAllViews();
        progressView.setVisibility(VISIBLE);
        descriptionView.setVisibility(GONE);

        MenuFactory menu = ModuleRegistry.get(MenuFactory.class);
        if (menu == null) {
            return;
        }
        // Both callbacks end in setSource, so a loaded entry still goes through the filter and the
        // listener notification.
        subscription = menu.buildEntries(item).subscribe(this::setSource,
                this::logLoadError);
    }

    private void logLoadError(Throwable e) {
        Log.e(tag, "Cannot get " + MenuEntry.class.getSimpleName()
                        + " form " + MenuItem2.class.getSimpleName(),
                e);
        setSource(null);
    }

    /**
     * For an ItemActions entry, the result is the entry only if canHandle accepts the current
     * view, and in that case dispatchClick is also invoked on that view; otherwise the result is
     * null. Other entries are returned as stored.
     */
    @Nullable
    public MenuEntry getSource() {
        MenuEntry result = source;
        if (source instanceof ItemActions) {
            final ItemActions action = (ItemActions) this.source;
            if (action.canHandle(sourceView)) {
                action.dispatchClick(sourceView);
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Enables or disables both the tap-to-pick behaviour and the arrow indicator together.
     */
    public void setIsSelectable(boolean userEditable) {
        selectable = userEditable;
        if (selectable) {
            setOnClickListener(this::onViewClicked);
            arrowView.setVisibility(VISIBLE);
        } else {
            setOnClickListener(null);
            arrowView.setVisibility(GONE);
        }
    }

    private void onViewClicked(View v) {
        launchSourcePicker();
    }

    /**
     * Null listeners are ignored.
     */
    public void addChangeListener(SourceChangeListener l) {
        if (l != null) changeListeners.add(l);
    }

    private void notifyListeners(@Nullable MenuEntry source) {
        for (SourceChangeListener l : changeListeners) {
            l.onChange(source);
        }
    }
    
    /**
     * Clears its host view whenever another view reports a source that the host already shows,
     * judged by the same payload reference and an equal non-null title.
     */
    public static class SourceChangeWatcher implements SourceChangeListener {

        private MoneySourceView host;

        public SourceChangeWatcher(MoneySourceView host) {
            this.host = host;
        }

        @Override
        public void onChange(@Nullable MenuEntry source) {
            if (source != null && host.source != null) {
                // Payloads are compared with ==, so equal but distinct payload objects do not
                // count as the same source; a null title never matches.
                if (source.getPayload() == host.source.getPayload() && 
                        source.getTitle() != null && 
                        source.getTitle().equals(host.source.getTitle())) {
                    // Clearing the host goes through setSource, so the host's own listeners are
                    // notified with null.
                    host.setSource(null);
                }
            }
        }
    }

    public void setDescription(@StringRes int textRes) {
        descriptionView.setText(textRes);
    }

    public void setDescription(String text) {
        descriptionView.setText(text);
    }

    public void setTitle(@StringRes int textRes) {
        titleView.setText(textRes);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setActivityTitle(String title) {
        this.title = title;
    }

    /**
     * Re-renders only when the mode actually changes and a source is present; the re-render also
     * notifies listeners again.
     */
    public void setStyle(MenuFactory.LayoutMode mode) {
        if (style == mode) return;
        style = mode;
        if (source != null) {
            setSource(source);
        }
    }
}
