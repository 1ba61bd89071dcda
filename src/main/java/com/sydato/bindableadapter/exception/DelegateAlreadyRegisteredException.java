package com.sydato.bindableadapter.exception;

/**
 * Exception thrown when trying to register a delegate that has already been registered.
 */
public class DelegateAlreadyRegisteredException extends RuntimeException {

  /**
   * The message lists both the data type and the view type of the repeated registration.
   */
  public DelegateAlreadyRegisteredException(String dataType, String viewType) {
    super("Same delegate registered twice!\nData type: " + dataType + "\nView type: " + viewType);
  }
}
