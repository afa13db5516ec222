/*
 * Base for a unit of work that carries a payload and a status code (waiting, running, complete,
 * error, timeout), which whoever runs it can read to tell whether the work has finished.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.task;

/**
 * @describe 任务抽象
 *
 */
public abstract class Task<T> implements Runnable {
    public static final int EXEC_WAIT = 0;
    public static final int EXEC_RUNNING = 1;
    public static final int EXEC_COMPLETE = 2;
    public static final int EXEC_ERROR = 3;
    public static final int EXEC_TIMEOUT = 4;

    public T data;
    /**
     * Volatile so a thread that polls the status sees changes made on another thread; every task
     * starts as EXEC_WAIT.
     */
    public volatile int state = EXEC_WAIT;

    public Task(T data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    @Override
    public void run() {
        // Only a waiting task is started, so calling run() again after it has begun does not
        // execute it a second time.
        if (EXEC_WAIT == state) {
            state = EXEC_RUNNING;
            this.exec();
        }
    }

    /**
     * 执行任务逻辑
     */
    public abstract void exec();

    /**
     * 回收资源
     */
    public abstract void recycle();
}
