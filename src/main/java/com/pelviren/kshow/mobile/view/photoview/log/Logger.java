/*
 * Declares five log levels: verbose, debug, info, warn and error. Callers log through this
 * interface instead of a fixed logging class.
 */
package com.pelviren.kshow.mobile.view.photoview.log;

/** Provides a simplified interface for sending log messages. */
public interface Logger {
   /**
    * Each level has a tag-and-message form and a form that also takes a Throwable, and both return
    * an int.
    */
   int v(String tag, String msg);

   int v(String tag, String msg, Throwable tr);

   int d(String tag, String msg);

   int d(String tag, String msg, Throwable tr);

   int i(String tag, String msg);

   int i(String tag, String msg, Throwable tr);

   int w(String tag, String msg);

   int w(String tag, String msg, Throwable tr);

   int e(String tag, String msg);

   int e(String tag, String msg, Throwable tr);
}
