/*
 * Runs a conditional-properties query on a MeasurementService's remote service and hands the
 * outcome to a waiting thread through the shared AtomicReference. The result is set while holding
 * that reference's monitor, and notify runs in finally, so a thread waiting on the same object is
 * woken in every case. A missing remote service or a RemoteException stores an empty list instead
 * of a query result.
 */
package app.core;

import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertiesFetcher implements Runnable {
  public final MeasurementService service;
  public final AtomicReference result;
  public final String packageName;
  public final String origin;
  public final String name;
  public final PropertyFilter filter;

  public ConditionalPropertiesFetcher(
          MeasurementService service,
          AtomicReference result,
          String packageName,
          String origin,
          String name,
          PropertyFilter filter) {
    this.service = service;
    this.result = result;
    this.packageName = packageName;
    this.origin = origin;
    this.name = name;
    this.filter = filter;
  }

  @Override
  public final void run() {
    synchronized (this.result) {
      try {
        RemoteService remoteService = this.service.remoteService;
        if (remoteService != null) {
          // TextUtils.isEmpty treats null as empty, so a null or empty package name selects the
          // filter query; otherwise the package query runs and the filter is unused.
          if (TextUtils.isEmpty(this.packageName)) {
            this.result.set(
                    remoteService.queryByFilter(this.origin, this.name, this.filter));
          } else {
            this.result.set(
                    remoteService.queryByPackage(this.packageName, this.origin, this.name));
          }
          // The service queue is flushed only after a query that returned normally.
          this.service.flushQueue();
          return;
        }
        this.service
                .getLogger()
                .errorLog
                .error("(legacy) Failed to get conditional properties; not connected to service",
                        LogFormat.format(this.packageName),
                        this.origin,
                        this.name);
        this.result.set(Collections.emptyList());
      } catch (RemoteException e) {
        this.service
                .getLogger()
                .errorLog
                .error("(legacy) Failed to get conditional properties; remote exception",
                        LogFormat.format(this.packageName),
                        this.origin,
                        e);
        this.result.set(Collections.emptyList());
      } finally {
        this.result.notify();
      }
    }
  }
}
