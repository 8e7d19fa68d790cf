package priv.liten.v3_hbg_utils.async;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

/**
 * 异步操作接口
 *
 * @see HBGAsyncTask
 * */
public interface HBGAsyncTaskImpl {

	/**
	 * 错误信息
	 *
	 * @return 异步发起操作的失败信息
	 * */
	String getError();

	/**
	 * 设置错误信息
	 *
	 * @param error
	 *            变量的错误信息
	 * */
	void setError(String error);

	/**
	 * NONE until execute(), RUNNING while queued or executing, then FINISH or CANCELED; either end
	 * state makes the handlers drop the task.
	 */
	Status getStatus();

	/**
	 * Setting FINISH or CANCELED stops later callbacks; in HBGAsyncTask, setting NONE again lets
	 * execute() queue the task once more.
	 */
	void setStatus(Status status);

	/**
	 * 异步状态
	 */
	public enum Status {
		/** 未开始 */
		NONE,
		/** 正在执行 */
		RUNNING,
		/** 已完成 */
		FINISH,
		/** 用户取消操作 */
		CANCELED,
	}

	/**
	 * 执行异步方法
	 *
	 * @see #onFailed()
	 * @see #onSuccess()
	 * @see #onDestroy()
	 * @see #getStatus()
	 * @see #onCompleted()
	 *
	 * @throws Throwable
	 *             当前操作中的错误
	 * */
	void onExecute() throws Throwable;

	/**
	 * 异步成功之后回调
	 *
	 * @see #getStatus()
	 * */
	void onSuccess();

	/**
	 * 异步失败之后回调, 仅当有错误之后会执行.
	 *
	 * @see #getError()
	 * @see #getStatus()
	 * */
	void onFailed();

	/**
	 * 异步完成之后的操作, 不论失败还是成功都会执行
	 *
	 * @see #getStatus()
	 * @see #onFailed()
	 * */
	void onCompleted();

	/**
	 * 异步销毁之后的操作
	 *
	 * @see #onFailed()
	 * @see #onSuccess()
	 * @see #getStatus()
	 * */
	void onDestroy();

	/**
	 * 设置异步销毁监听
	 *
	 * @param onDataListener
	 *            异步销毁
	 * @see #onDestroy()
	 * @see #getStatus()
	 * */
	void setOnDestroyListener(HBGOnOptionListener<HBGAsyncTaskImpl> onDataListener);

	/**
	 * 执行当前方法. 其中会在{@link #onExecute()}异步发起请求操作.
	 *
	 * @see #onFailed()
	 * @see #onSuccess()
	 * @see #getStatus()
	 * @see #onExecute()
	 * @see #onCompleted()
	 * */
	void execute();

	/** 取消异步操作 */
	void cancel();
}
