/*
 * Gson adapter that writes a Currency as its ISO 4217 code string and reads it back.
 */
package typeadapters;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.util.Currency;

public class CurrencyAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) throws IOException {
    String s = in.nextString();
    try {
      // A code that Currency.getInstance does not know raises IllegalArgumentException. It is
      // rewrapped as a JsonSyntaxException naming the text and the JSON path.
      return Currency.getInstance(s);
    } catch (IllegalArgumentException ex) {
      throw new JsonSyntaxException("Failed parsing '" + s + "' as Currency; at path " + in.getPath(), ex);
    }
  }

  @Override
  public final void write(JsonWriter out, Object value) throws IOException {
    out.value(((Currency) value).getCurrencyCode());
  }
}
