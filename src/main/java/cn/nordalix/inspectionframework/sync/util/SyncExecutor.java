/*
 * Shares one static pool of 8 threads for sync work. The pool is created on first use and
 * recreated when a later call finds it shut down. execute logs a warning and drops the task when
 * submission throws.
 */
package cn.nordalix.inspectionframework.sync.util;

import cn.nordalix.framework.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncExecutor {
  private static ExecutorService executor;

  public static ExecutorService getExecutor() {
    if (executor == null || executor.isShutdown()) {
      executor = Executors.newFixedThreadPool(8);
    }
    return executor;
  }

  public static void execute(Runnable task) {
    try {
      getExecutor().submit(task);
    } catch (Exception e) {
      Logger.warn("线程池已关闭，无法submit");
    }
  }

  public static void shutdown() {
    if (executor != null && !executor.isShutdown()) {
      // shutdownNow interrupts running tasks and discards queued ones instead of letting them
      // finish.
      executor.shutdownNow();
    }
  }
}
