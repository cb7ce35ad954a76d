/*
 * Holds an integer type tag together with a payload byte array.
 */
package app.codec;

public final class Box {
  public final int type;
  public final byte[] payload;

  public Box(int type, byte[] payload) {
    this.type = type;
    this.payload = payload;
  }
}
