package typeadapters;

import json.JsonParseException;
import json.TypeAdapter;
import jsonstream.JsonReader;
import jsonstream.JsonWriter;

import java.util.UUID;

public class UuidAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) {
    // token 9 is a JSON null
    if (in.peek() == 9) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    try {
      return UUID.fromString(s);
    } catch (IllegalArgumentException ex) {
      // The message carries the rejected text and the reader path, so the bad value can be located
      // in the input.
      throw new JsonParseException(0, "Failed parsing '" + s + "' as UUID; at path " + in.getPath(), ex);
    }
  }

  @Override
  public final void write(JsonWriter out, Object value) {
    out.value(value == null ? null : ((UUID) value).toString());
  }
}
