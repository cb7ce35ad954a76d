/*
 * Gson adapter mapping an InetAddress to its textual IP address, with JSON null read and written
 * as null.
 */
package typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.InetAddress;

public class InetAddressAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    // getByName takes an IP literal directly but resolves a host name, which can mean a DNS
    // lookup.
    return InetAddress.getByName(in.nextString());
  }

  @Override
  public final void write(JsonWriter out, Object value) throws IOException {
    out.value(value == null ? null : ((InetAddress) value).getHostAddress());
  }
}
