package typeadapters;

import json.TypeAdapter;
import jsonstream.JsonReader;
import jsonstream.JsonWriter;

import java.io.IOException;
import java.net.InetAddress;

public class InetAddressAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) throws IOException {
    // token 9 is a JSON null
    if (in.peek() == 9) {
      in.nextNull();
      return null;
    }

    // getByName may look the name up over DNS, and throws UnknownHostException, an IOException,
    // when it cannot resolve it.
    return InetAddress.getByName(in.nextString());
  }

  @Override
  public final void write(JsonWriter out, Object value) {
    out.value(value == null ? null : ((InetAddress) value).getHostAddress());
  }
}
