package mobile.framework.utils.common;

/**
 * <pre>
 * 非同期タスク処理インターフェース
 * </pre>
 * 
 */
public interface TaskListener 
{

	/**
	 * <pre>
	 * 非同期タスクの処理開始前処理
	 * </pre>
	 */
	void onTaskStart();

	/**
	 * <pre>
	 * 非同期タスクの処理更新処理
	 * </pre>
	 * 
	 * @param values
	 *            画面コントロール区分
	 */
	void onTaskUpdate(Integer values[]);

	/**
	 * <pre>
	 * 非同期タスクの処理終了後処理
	 * </pre>
	 * 
	 * @param result
	 *            非同期タスク実行結果
	 */
	void onTaskFinished(Object result, int taskID);

}
