package com.sydato.bindableadapter.exception;

/**
 * Exception thrown when attempting to register a delegate whose layout resource is already in use.
 */
public class DelegateLayoutResourceConflictException extends RuntimeException {

  /**
   * The layout resource appears in the message as a raw integer id, not a resource name.
   */
  public DelegateLayoutResourceConflictException(int layoutResource) {
    super("Delegate already registered for layout resource: " + layoutResource);
  }
}
