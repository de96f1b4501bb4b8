package com.quamelio.lc2.foundation.exceptions;

/**
 * Class for methods that are declared/exists to indicate that something is not implemented yet.
 */
public class NotImplementedException extends RuntimeException {

}
