/*
 * Raw-typed function that returns its input as a List, letting flatMapIterable emit each list
 * element separately; a non-List input throws ClassCastException.
 */
package com.sydato.rxdownloader;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListIdentityFunction implements Function {
  public static final ListIdentityFunction INSTANCE = new ListIdentityFunction();

  private ListIdentityFunction() {
  }

  @Override public final Object apply(Object t) throws Exception {
    return (List) t;
  }
}
