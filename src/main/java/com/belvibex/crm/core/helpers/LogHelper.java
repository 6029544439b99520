package com.belvibex.crm.core.helpers;

/**
 * Helper class for logging; all calls are no-ops.
 */
public class LogHelper {

  /*region Constructors*/
  private LogHelper() {
  }
  /*endregion*/

  /*region Public static methods*/
  public static void v(String tag, String message) {
  }

  /**
   * Every method here has an empty body, so log calls cost only their argument evaluation and
   * print nothing.
   */
  public static void d(String tag, String message) {
  }

  public static void d(String tag, String message, Throwable error) {
  }

  public static void i(String tag, String message) {
  }

  public static void w(String tag, String message) {
  }

  public static void w(String tag, String message, Throwable error) {
  }

  public static void e(String tag, String message) {
  }

  public static void e(String tag, String message, Throwable error) {
  }
  /*endregion*/
}
