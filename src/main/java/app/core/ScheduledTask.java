/*
 * Runnable base carrying a time in milliseconds and a context; the no-argument constructor uses
 * time 0 and EmptyContext.
 */
package app.core;

public abstract class ScheduledTask implements Runnable {
  public long timeMillis;
  public CoroutineContextHolder context;

  public ScheduledTask() {
    this.context = EmptyContext.INSTANCE;
    this.timeMillis = 0L;
  }

  public ScheduledTask(long timeMillis, CoroutineContextHolder context) {
    this.timeMillis = timeMillis;
    this.context = context;
  }
}
