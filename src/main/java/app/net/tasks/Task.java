package app.net.tasks;

import kd.h_2;

/** A schedulable unit of work. */
public abstract class Task {
  public final String name;
  public final boolean daemon;

  /** Next time this task can run; -1 until set. */
  public long nextExecuteNanos;
  public Scheduler queue;

  /**
   * @param name the task's name, also returned by toString.
   * @param daemon whether the task is a daemon task.
   */
  public Task(String name, boolean daemon) {
    h_2.e("name", name);
    this.name = name;
    this.daemon = daemon;
    this.nextExecuteNanos = -1L;
  }

  /**
   * The returned long schedules the next run. PoolTask returns -1, 0 or a positive wait in
   * nanoseconds.
   */
  public abstract long runOnce();

  @Override
  public final String toString() {
	  return name;
  }
}
