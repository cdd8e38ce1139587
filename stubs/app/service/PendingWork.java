// Stand-in for a messaging service's pending work: its completion task.
package app.service;

import app.tasks.TaskHandle;

public final class PendingWork {
    public final TaskHandle completion = new TaskHandle();
}
