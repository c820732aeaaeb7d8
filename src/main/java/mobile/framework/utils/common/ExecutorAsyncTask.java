package mobile.framework.utils.common;

import android.os.AsyncTask;

/**
 * <pre>
 * 非同期タスク実行実装クラス
 * </pre>
 * 
 */
public class ExecutorAsyncTask extends AsyncTask<ParamsType, Integer, String> {

	// /// 非同期タスク処理の定数/////
	// 非同期タスク処理待ち
	public static final int ASYNC_TASK_STATUS_ON_PREEXECUTE = 0;
	// 非同期タスク処理中
	public static final int ASYNC_TASK_STATUS_DO_IN_BACKGROUND = 1;
	// 非同期タスク処理終了
	public static final int ASYNC_TASK_STATUS_ON_POSTEXECUTE = 2;

	/** 非同期タスク処理の状態変数 */
	private int mAsyncTaskStatus;

	/** 非同期タスク処理用リスナ */
	private TaskListener mListener;
	/**
	 * A taskID of 0 means onTaskFinished is never called for this task.
	 */
	private int taskID = 0;

	/**
	 * <pre>
	 * 非同期タスク実行実装クラスのコンストラクタ
	 * </pre>
	 * 
	 * @param listener
	 *            リスナ
	 */
	public ExecutorAsyncTask(TaskListener listener, int TaskID) {
		mListener = listener;
		this.taskID = TaskID;
	}

	/**
	 * <pre>
	 * タスクリスナを設定する。
	 * </pre>
	 * 
	 * @param listener
	 *            リスナ
	 */
	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	/**
	 * <pre>
	 * 非同期タスク処理の状態を取得する。
	 * </pre>
	 * 
	 * @return 状態区分
	 */
	public int getAsyncTaskStatus() {
		return mAsyncTaskStatus;
	}

	/**
	 * <pre>
	 * 非同期タスクを実行する。
	 * </pre>
	 * 
	 * @param params
	 *            可変パラメータ
	 * @return 実行結果
	 */
	@Override
	protected String doInBackground(ParamsType... params) 
	{
		// 非同期タスク処理の状態を「処理中」に設定
		mAsyncTaskStatus = ASYNC_TASK_STATUS_DO_IN_BACKGROUND;

		HttpUtil util = HttpUtil.getInstance();
		String result = "";
		// Only the first parameter is sent. A null or empty params array yields "", which is
		// passed to the listener as a normal result.
		if (params != null && params.length > 0 && params[0] != null) {
			result = util.startHttpAction(params[0]);
		}
		return result;
	}

	/**
	 * <pre>
	 * 非同期タスク開始前処理
	 * </pre>
	 */
	@Override
	protected void onPreExecute() {
		// 非同期タスク処理の状態を「処理待ち」に設定
		mAsyncTaskStatus = ASYNC_TASK_STATUS_ON_PREEXECUTE;

		// 非同期タスク処理開始前のリスナを実行
		if (mListener != null) {
			// This runs on the UI thread before doInBackground starts, so the listener can prepare
			// the screen.
			mListener.onTaskStart();
		}

		super.onPreExecute();
	}

	/**
	 * <pre>
	 * 非同期にて画面更新を行う場合の処理。
	 * </pre>
	 * 
	 * @param values
	 *            更新対象画面部品区分
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		// 非同期タスク処理中のリスナを実行
		if (mListener != null) {
			mListener.onTaskUpdate(values);
		}

		super.onProgressUpdate(values);
	}

	/**
	 * <pre>
	 * 非同期での処理結果を、画面スレッドにて表示する際の処理
	 * </pre>
	 * 
	 * @param result
	 *            実行結果
	 */
	@Override
	protected void onPostExecute(String result) {
		// 非同期タスク処理の状態を「処理終了」に設定
		mAsyncTaskStatus = ASYNC_TASK_STATUS_ON_POSTEXECUTE;

		// 非同期タスク処理終了後のリスナを実行
		if (mListener != null && taskID != 0 && result == null) {
			// A null result comes from HttpUtil when the status is not 200 or the request throws.
			// The listener receives it as the string "socket_error" rather than null.
			mListener.onTaskFinished("socket_error", taskID);
		} else	if (mListener != null && taskID != 0 && result != null) {
			mListener.onTaskFinished(result, taskID);
		}

		super.onPostExecute(result);
	}

}
