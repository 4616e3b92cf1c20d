/*
 * Presents an array of enumerations as one, yielding every element of each source in array order;
 * a forward-only index shared by both methods skips null and exhausted sources.
 */
package com.veltevio.sdkf.loader;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class CompositeEnumeration implements Enumeration {

  private int index = 0;
  private Enumeration[] enumerations;

  public CompositeEnumeration(Enumeration[] enums) {
    this.enumerations = enums;
  }

  /**
   * Moves index past null or empty sources and never back; for {null, empty, [a]} it stops at
   * index 2 and returns true.
   */
  private boolean advance() {
    while (this.index < this.enumerations.length) {
      if (this.enumerations[this.index] == null)
        this.index++;
      else {
        if (this.enumerations[this.index].hasMoreElements()) {
          return true;
        }
        this.index++;
      }
    }
    return false;
  }

  public boolean hasMoreElements() {
    return advance();
  }

  public Object nextElement() {
    if (!advance()) {
      throw new NoSuchElementException();
    }
    return this.enumerations[this.index].nextElement();
  }
}
