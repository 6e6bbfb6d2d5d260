/*
 * Checked exception that carries an integer error code next to the usual message and cause.
 * Constructors without a code leave it at 0, and setCode can change it later.
 */
package com.draralio.tech.common.exception;

/**
 * 带自定义错误码的异常
 */
public class FSException extends Exception {

  private static final long serialVersionUID = 5817088488003755234L;

  public FSException() {
    super();
  }

  public FSException(String message) {
    super(message);
  }

  public FSException(String message, Throwable cause) {
    super(message, cause);
  }

  public FSException(Throwable cause) {
    super(cause);
  }

  /**
   * Calls the no-argument super constructor implicitly, so the message and cause stay null and
   * only the code is set.
   */
  public FSException(int code) {
    this.setCode(code);
  }

  public FSException(int code, String message) {
    super(message);
    this.setCode(code);
  }

  public FSException(int code, String message, Throwable cause) {
    super(message, cause);
    this.setCode(code);
  }

  public FSException(int code, Throwable cause) {
    super(cause);
    this.setCode(code);
  }

  /**
   * 自定义错误码
   */
  private int code;

  /**
   * 用户自定义错误码
   */
  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }
}
