/*
 * Gson adapter mapping a UUID to its standard string form and back, with JSON null read and
 * written as null.
 */
package typeadapters;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.util.UUID;

public class UuidAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    try {
      // Text that UUID.fromString rejects raises IllegalArgumentException. It becomes a
      // JsonSyntaxException naming the text and the JSON path.
      return UUID.fromString(s);
    } catch (IllegalArgumentException ex) {
      throw new JsonSyntaxException("Failed parsing '" + s + "' as UUID; at path " + in.getPath(), ex);
    }
  }

  @Override
  public final void write(JsonWriter out, Object value) throws IOException {
    out.value(value == null ? null : ((UUID) value).toString());
  }
}
