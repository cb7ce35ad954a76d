package typeadapters;

import json.JsonParseException;
import json.TypeAdapter;
import jsonstream.JsonReader;
import jsonstream.JsonWriter;

import java.net.URI;
import java.net.URISyntaxException;

public class UriAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) {
    // token 9 is a JSON null
    if (in.peek() == 9) {
      in.nextNull();
      return null;
    }

    try {
      String json = in.nextString();
      // The text "null" is also read as a null URI, not as a relative URI with that text.
      if (json.equals("null")) {
        return null;
      }
      return new URI(json);
    } catch (URISyntaxException e) {
      throw new JsonParseException(e, 0);
    }
  }

  @Override
  public final void write(JsonWriter out, Object value) {
    // The ASCII form escapes any non-ASCII characters, so the written string is plain ASCII.
    out.value(value == null ? null : ((URI) value).toASCIIString());
  }
}
