/*
 * Works like BaseNetworkTask: subclasses implement runInBackground, results reach onTaskResult and
 * then the OnDataCallback on the UI thread, and dismissing the optional progress dialog cancels a
 * running task. The difference is that doExecute submits to one static single-thread executor, so
 * all BaseLoadingTask instances run strictly one after another in submission order. The dialog,
 * the callback and the isRunning flag are per-instance state read across the AsyncTask callbacks,
 * and the dialog must be set before execution to appear.
 */
package com.cydaria.smartaquariumpro.ys.dms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cydaria.smartaquariumpro.ys.OnDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseLoadingTask<Params, Result> extends AsyncTask<Object, Void, Object> {

    /**
     * Becomes true only once the worker starts; cancle ignores tasks still waiting in the serial
     * queue.
     */
    private boolean isRunning = false;
    protected Context context;
    private OnDataCallback<Result> mCallback;
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    public BaseLoadingTask(Context context) {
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
     * The empty-content fallback here is a literal string rather than a string resource. The
     * dialog is shown immediately, not at onPreExecute.
     */
    public void setProgressDialog(Boolean isNeedProgress, String content) {
        if (isNeedProgress) {
            if (TextUtils.isEmpty(content)) {
                content = "数据加载中...";
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(content);
            // Any dismissal routes to onProgressDismiss, so closing the dialog cancels the task if
            // it is running.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    onProgressDismiss(BaseLoadingTask.this);
                }
            });
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return;
        }
        progressDialog = null;
    }

    protected String getLoadingMsg() {
        return "数据加载中...";
    }

    /**
     * Static and single-threaded, so a long task delays every BaseLoadingTask queued after it,
     * across all subclasses.
     */
    public static Executor pool = Executors.newSingleThreadExecutor();

    public void doExecute(Params... params) {
        executeOnExecutor(pool, params);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        isRunning = true;
        // The unchecked casts cannot catch a wrong argument type; it surfaces in runInBackground.
        // Null or empty input gives an empty list.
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
        // The subclass hook runs before the external callback, and the dialog closes only after
        // both.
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

    public void onProgressDismiss(BaseLoadingTask task) {
        cancle(task);
    }

    /**
     * Exceptions are swallowed. A cancelled task gets onCancelled instead of onPostExecute, so it
     * never reaches its callback and isRunning is never cleared.
     */
    public static void cancle(BaseLoadingTask task) {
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
