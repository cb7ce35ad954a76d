/*
 * Gson adapter mapping a URI to a JSON string and back, with null kept as null both ways.
 */
package typeadapters;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.net.URI;
import java.net.URISyntaxException;

public class UriAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    try {
      String json = in.nextString();
      // The text "null" is also read as a null URI.
      if (json.equals("null")) {
        return null;
      }
      // Malformed text raises URISyntaxException, which is rewrapped as a JsonSyntaxException.
      return new URI(json);
    } catch (URISyntaxException e) {
      throw new JsonSyntaxException(e);
    }
  }

  @Override
  public final void write(JsonWriter out, Object value) throws IOException {
    // toASCIIString percent-encodes non-ASCII characters, so the written text is pure ASCII.
    out.value(value == null ? null : ((URI) value).toASCIIString());
  }
}
