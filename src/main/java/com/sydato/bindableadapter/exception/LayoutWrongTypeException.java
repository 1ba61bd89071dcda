/*
 * Unchecked exception whose message names a layout resource, the root view type expected and the
 * type actually found.
 */
package com.sydato.bindableadapter.exception;

public class LayoutWrongTypeException extends RuntimeException {

  public LayoutWrongTypeException(String layoutResource, String expectedType, String actualType) {
    super("The root view of the layout provided is of the incorrect type.\nLayout resource: " + layoutResource + "\nExpected root view type: " + expectedType + "\nActual root view type: " + actualType);
  }
}
