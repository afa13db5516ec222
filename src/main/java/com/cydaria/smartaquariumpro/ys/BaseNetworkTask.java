/*
 * Runs a subclass's runInBackground on AsyncTask's shared thread pool and hands its result back on
 * the UI thread, optionally behind a progress dialog. onPostExecute passes the result first to
 * onTaskResult, then to the registered OnDataCallback, and then closes the dialog. Dismissing the
 * dialog goes through onProgressDismiss to cancle, which cancels the task only while isRunning is
 * true. setProgressDialog must be called before execution for a dialog to appear.
 */
package com.cydaria.smartaquariumpro.ys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cydaria.smartaquariumpro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络任务
 */
public abstract class BaseNetworkTask<Params, Result> extends AsyncTask<Object, Void, Object> {

    /**
     * Set on the worker thread when doInBackground starts and cleared only in onPostExecute, so
     * cancle leaves a task alone until its background work has begun.
     */
    private boolean isRunning = false;
    protected Context context;
    /**
     * Only one listener is kept: a later addDataCallback replaces the earlier one.
     */
    private OnDataCallback<Result> mCallback;
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    public BaseNetworkTask(Context context) {
        this.context = context;
    }

    public void addDataCallback(OnDataCallback<Result> callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }

    }

    private ProgressDialog progressDialog;

    /**
     * True builds the dialog and shows it at once, using the zz_loading string when content is
     * null or empty; false drops any dialog, so the later show and dismiss steps do nothing.
     */
    public void setProgressDialog(Boolean isNeedProgress, String content) {
        if (isNeedProgress) {
            if (TextUtils.isEmpty(content)) {
                content = context.getString(R.string.zz_loading);
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(content);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    onProgressDismiss(BaseNetworkTask.this);
                }
            });
            progressDialog.show();
            return;
        }
        progressDialog = null;
    }

    protected String getLoadingMsg() {
        return "数据加载中...";
    }

    public static Executor pool = Executors.newSingleThreadExecutor();

    /**
     * THREAD_POOL_EXECUTOR lets several of these tasks run in parallel, while BaseLoadingTask runs
     * its tasks one at a time.
     */
    public void doExecute(Params... args) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, args);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        isRunning = true;
        // Params is erased at runtime, so these casts check nothing, and a wrong argument type
        // fails only where runInBackground uses it; doExecute(a, b) yields [a, b], and no
        // arguments yield an empty list.
        List<Params> mParams = new ArrayList<Params>();
        if (params != null && params.length > 0) {
            for (Object p : params) {
                mParams.add((Params) p);
            }
        }
        return runInBackground(mParams);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        onTaskResult((Result) result);
        if (mCallback != null) {
            mCallback.onDataResult((Result) result);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        isRunning = false;
    }

    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onProgressDismiss(BaseNetworkTask task) {
        cancle(task);
    }

    /**
     * Exceptions are swallowed. AsyncTask calls onCancelled instead of onPostExecute after cancel,
     * so no result is delivered.
     */
    public static void cancle(BaseNetworkTask task) {
        try {
            if (task != null && task.isRunning()) {
                task.dissmissDialog();
                task.cancel(true);
            }
        } catch (Exception ex) {
        }
    }

    protected void onTaskResult(Result result) {
    }

    protected abstract Result runInBackground(List<Params> params);
}
