package typeadapters;

import json.JsonParseException;
import json.TypeAdapter;
import jsonstream.JsonReader;
import jsonstream.JsonWriter;

import java.util.Currency;

public class CurrencyAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) {
    // Unlike the other adapters, this one has no null-token check, and write likewise expects a
    // non-null Currency.
    String s = in.nextString();
    try {
      return Currency.getInstance(s);
    } catch (IllegalArgumentException ex) {
      throw new JsonParseException(0, "Failed parsing '" + s + "' as Currency; at path " + in.getPath(), ex);
    }
  }

  @Override
  public final void write(JsonWriter out, Object value) {
    out.value(((Currency) value).getCurrencyCode());
  }
}
