/*
 * Changes a byte array's length by copying it with Arrays.copyOf.
 */
package org.tornerex.program.android.sync.flickr.array;

import java.util.Arrays;

public class ArrayResizer {

  /**
   * Returns a copy of the array at the new length: a longer copy is padded with zeros, a shorter
   * one keeps only the first bytes.
   */
  public static byte[] resize(byte[] array, int length){
    // A negative length throws NegativeArraySizeException and a null array throws
    // NullPointerException.
    return Arrays.copyOf(array, length);
  }

}
