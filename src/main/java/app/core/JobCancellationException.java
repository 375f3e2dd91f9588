/*
 * Cancellation exception that carries the cancelled JobHandle, with value equality over the
 * message, the job and the cause, and without stack capture.
 */
package app.core;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
  public final JobHandle job;

  public JobCancellationException(String message, Throwable cause, JobHandle job) {
    super(message);
    this.job = job;
    if (cause != null) {
      initCause(cause);
    }
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof JobCancellationException)) {
      return false;
    }
    JobCancellationException that = (JobCancellationException) other;
    return KotlinChecks.areEqual(that.getMessage(), getMessage())
        && KotlinChecks.areEqual(that.job, job)
        && KotlinChecks.areEqual(that.getCause(), getCause());
  }

  @Override
  public Throwable fillInStackTrace() {
    // Records an empty stack instead of walking the thread's stack, which makes the exception
    // cheap to create and throw repeatedly.
    setStackTrace(new StackTraceElement[0]);
    return this;
  }

  @Override
  public int hashCode() {
    String message = getMessage();
    // Requires a non-null message, so hashing an instance built with a null message fails this
    // check; equal instances hash alike because the same three fields are combined.
    KotlinChecks.checkNotNull(message);
    Throwable cause = getCause();
    return ((message.hashCode() * 31) + job.hashCode()) * 31
        + (cause != null ? cause.hashCode() : 0);
  }

  @Override
  public String toString() {
    return new StringBuilder(super.toString()).append("; job=").append(job).toString();
  }
}
