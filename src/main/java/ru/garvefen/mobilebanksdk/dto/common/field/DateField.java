/*
 * Holds a raw date string and an optional output pattern, and renders the date for display. The
 * value is parsed by DateParser and then formatted with the pattern in US locale, or with the
 * device's short date style when no pattern is set. A value that does not parse is shown as it is.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.dto.common.UiElement;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DateField extends UiElement{

    /**
     * The short date style of the default locale, fixed when the field object is created and used
     * only when format is blank.
     */
    private final DateFormat DEFAULT_FORMAT =
            SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());

    private String format = "";
    private String value = "";

    public String getFormat() {
        return format;
    }
    public void setFormat(String format) {
        this.format = format;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    @JsonIgnore
    public String getFormattedDate(){

        Date parsed = DateParser.parse(value);

        // When parsing fails, the raw value is returned unchanged, and a null value is shown as an
        // empty string.
        if(parsed==null){
            return value==null?"":value;
        }

        // A new SimpleDateFormat is built on each call from the current pattern, so a changed
        // format takes effect at once.
        return StringUtils.isNotBlank(format)
                ? new SimpleDateFormat(format, Locale.US).format(parsed)
                : DEFAULT_FORMAT.format(parsed);
    }
}
