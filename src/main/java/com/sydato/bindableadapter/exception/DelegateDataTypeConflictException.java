package com.sydato.bindableadapter.exception;

/**
 * Exception thrown when attempting to register a delegate whose data type is already in use.
 */
public class DelegateDataTypeConflictException extends RuntimeException {

  /**
   * The message names the data type that already has a delegate.
   */
  public DelegateDataTypeConflictException(String dataType) {
    super("Delegate already registered for data type: " + dataType);
  }
}
