/*
 * Gson adapter that stores a Calendar as a JSON object with six integer fields, year through
 * second. Reading turns such an object back into a GregorianCalendar. Milliseconds and time zone
 * are not written, so reading builds the calendar in the default time zone.
 */
package typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarAdapter extends TypeAdapter {

  private static final String YEAR = "year";
  private static final String MONTH = "month";
  private static final String DAY_OF_MONTH = "dayOfMonth";
  private static final String HOUR_OF_DAY = "hourOfDay";
  private static final String MINUTE = "minute";
  private static final String SECOND = "second";

  @Override
  public final Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    in.beginObject();
    // Fields absent from the object stay 0.
    int year = 0;
    int month = 0;
    int dayOfMonth = 0;
    int hourOfDay = 0;
    int minute = 0;
    int second = 0;
    while (in.peek() != JsonToken.END_OBJECT) {
      String name = in.nextName();
      // Each value is read as an int before its name is checked. An unknown name with a number is
      // skipped, but a non-numeric value makes nextInt throw.
      int value = in.nextInt();
      switch (name) {
        case YEAR:
          year = value;
          break;
        case MONTH:
          month = value;
          break;
        case DAY_OF_MONTH:
          dayOfMonth = value;
          break;
        case HOUR_OF_DAY:
          hourOfDay = value;
          break;
        case MINUTE:
          minute = value;
          break;
        case SECOND:
          second = value;
          break;
      }
    }
    in.endObject();
    // Month is 0-based as in Calendar.MONTH, so 11 is the twelfth month. GregorianCalendar is
    // lenient by default, so a day of 0 rolls back into the previous month.
    return new GregorianCalendar(year, month, dayOfMonth, hourOfDay, minute, second);
  }

  @Override
  public final void write(JsonWriter out, Object value) throws IOException {
    Calendar calendar = (Calendar) value;
    if (calendar == null) {
      out.nullValue();
      return;
    }
    out.beginObject();
    out.name(YEAR);
    out.value(calendar.get(Calendar.YEAR));
    out.name(MONTH);
    out.value(calendar.get(Calendar.MONTH));
    out.name(DAY_OF_MONTH);
    out.value(calendar.get(Calendar.DAY_OF_MONTH));
    out.name(HOUR_OF_DAY);
    out.value(calendar.get(Calendar.HOUR_OF_DAY));
    out.name(MINUTE);
    out.value(calendar.get(Calendar.MINUTE));
    out.name(SECOND);
    out.value(calendar.get(Calendar.SECOND));
    out.endObject();
  }
}
