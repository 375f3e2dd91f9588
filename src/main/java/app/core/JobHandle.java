package app.core;

import kotlinx.coroutines.Job;

/**
 * A coroutine job, as named by JobCancellationException.
 */
public interface JobHandle extends Job {
}
