/*
 * Runs a batch of tasks with a cap on how many are active at once, checking progress on a timer.
 * Tasks are added while the executor is stopped into a wait queue. start() marks it started and
 * runs one check pass at once, and each pass re-posts itself through the main-looper Handler every
 * loopTime ms. A pass removes finished tasks from the active queue, recycles and counts them, and
 * fires the listener when the count reaches the number added. It then moves waiting tasks into the
 * active queue up to execCount and calls their exec(). stop() cancels pending passes, recycles and
 * clears both queues, resets the counters and drops the listener.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @describe 任务执行器
 *
 */
public class TaskExecutor {
    private static final int STOPPED = 0;
    private static final int STARTED = 1;
    private static final int LOOP_TIME = 100;
    private static final int TASK_CHECK = 3;
    /**
     * Cap on active tasks used by the no-argument factory.
     */
    private static final int MAX_EXEC_COUNT = 5;

    //监听任务执行完成
    private TaskExecutorListener taskExecutorListener;
    private final int execCount;
    private final int loopTime;
    /**
     * Tasks added and tasks finished since the last stop(); stop() resets both to zero.
     */
    private int taskCount = 0;
    private int execCompleteCount = 0;
    private volatile int state = STOPPED;
    /**
     * Concurrent queues let process() remove entries through the iterator while walking the active
     * queue.
     */
    private final Queue<Task<?>> taskWaitExecQueue = new ConcurrentLinkedQueue<>();
    private final Queue<Task<?>> taskExecQueue = new ConcurrentLinkedQueue<>();

    /**
     * Bound to the main looper, so every pass after the first, with the exec() calls and listener
     * callbacks it makes, runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TASK_CHECK) {
                checkRun.run();
            }
        }
    };

    /**
     * One check pass, then the next is scheduled loopTime ms later. It keeps rescheduling while the
     * executor is started, even when process() returns early; once stop() runs, nothing is rescheduled.
     */
    private final Runnable checkRun = () -> {
        process();
        taskLoop();
    };

    public static TaskExecutor newTaskExecutor(int execCount) {
        return new TaskExecutor(execCount, LOOP_TIME);
    }

    public static TaskExecutor newTaskExecutor(int execCount, int loopTime) {
        return new TaskExecutor(execCount, loopTime);
    }

    public static TaskExecutor newTaskExecutor() {
        return new TaskExecutor(MAX_EXEC_COUNT, LOOP_TIME);
    }

    private TaskExecutor(int execCount, int loopTime) {
        this.execCount = execCount;
        this.loopTime = loopTime;
    }

    public TaskExecutorListener getTaskExecutorListener() {
        return taskExecutorListener;
    }

    public void setTaskExecutorListener(TaskExecutorListener taskExecutorListener) {
        this.taskExecutorListener = taskExecutorListener;
    }

    public void addTask(Task<?> task) {
        // A batch cannot grow once started; stop() must come first, which also discards the
        // previous batch.
        if (state == STARTED) {
            throw new RuntimeException("不支持在已启动的执行器中添加任务");
        }
        taskCount++;
        taskWaitExecQueue.add(task);
    }

    /**
     * 任务循环排队检查
     */
    private synchronized void taskLoop() {
        if (state == STARTED) {
            handler.sendEmptyMessageDelayed(TASK_CHECK, loopTime);
        }
    }

    /**
     * 任务处理
     */
    private synchronized void process() {
        // Stopped: no work here, and taskLoop() will not reschedule either.
        if (state == STOPPED) {
            return;
        }
        // Both queues empty means the batch is done or was never filled; with zero tasks added the
        // listener never fires.
        if (taskWaitExecQueue.size() == 0 && taskExecQueue.size() == 0) {
            return;
        }

        for (Iterator<Task<?>> iterator = taskExecQueue.iterator(); iterator.hasNext(); ) {
            Task<?> task = iterator.next();
            int taskStatus = task.getState();
            //执行完成的任务，从执行队列中移出
            if (taskStatus == Task.EXEC_COMPLETE || taskStatus == Task.EXEC_ERROR || taskStatus == Task.EXEC_TIMEOUT) {
                iterator.remove();
                try {
                    task.recycle();
                } catch (Exception ignored) {
                }
                execCompleteCount++;
                // Fires once per batch: with 3 tasks added, the third removal brings the count to
                // 3, and after that both queues are empty, so no later pass increments it again.
                if (execCompleteCount >= taskCount) {
                    if (taskExecutorListener != null) {
                        taskExecutorListener.executorCompleted();
                    }
                }
            }
        }

        // Free slots: with execCount 5 and 2 tasks still active, up to 3 are pulled from the wait
        // queue.
        int execTaskSize = taskExecQueue.size();
        if (execTaskSize >= execCount) {
            return;
        }
        int desiredCount = (execCount - execTaskSize);
        for (int i = 0; i < desiredCount; i++) {
            Task<?> task = taskWaitExecQueue.poll();
            if (task == null) {
                break;
            }
            taskExecQueue.add(task);
            // exec() is called directly, not run(), so Task.state is not changed here; a task is
            // only removed once its own code sets it to complete, error or timeout.
            task.exec();
        }
    }

    /**
     * 开始任务执行
     */
    public synchronized void start() {
        // The first pass runs synchronously on the caller's thread; later passes come from the
        // Handler.
        state = STARTED;
        checkRun.run();
    }

    /**
     * 停止任务执行
     */
    public synchronized void stop() {
        // The listener is cleared, so it has to be set again before the next start() if completion
        // callbacks are wanted.
        taskExecutorListener = null;
        state = STOPPED;
        taskCount = 0;
        execCompleteCount = 0;
        // Removes queued TASK_CHECK messages so no further pass runs after stopping.
        handler.removeCallbacksAndMessages(null);

        for (Task<?> task : taskExecQueue) {
            // Unlike process(), an exception thrown by recycle() here is not caught.
            task.recycle();
        }
        for (Task<?> task : taskWaitExecQueue) {
            task.recycle();
        }

        taskExecQueue.clear();
        taskWaitExecQueue.clear();
    }

    /**
     * 监听任务执行完成
     */
    public interface TaskExecutorListener {
        void executorCompleted();
    }
}
