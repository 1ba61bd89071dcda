package com.sydato.bindableadapter.exception;

/**
 * Exception thrown when no delegate is registered for a data type.
 */
public class DelegateNotFoundException extends RuntimeException {

  /**
   * The message asks whether any delegate was registered for this data type.
   */
  public DelegateNotFoundException(String dataType) {
    super("No delegate found for data type: " + dataType + "\n Are you sure one has been registered?");
  }
}
