package priv.liten.v3_hbg_utils.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.call.HBGCall;

/**
 * 异步处理方法抽象类
 *
 * @param <TRequest>
 *            发起请求的类型
 * @param <TResponse>
 *            请求之后, 获取到的参数类型
 * */
public class HBGAsyncTask<TRequest, TResponse> implements HBGAsyncTaskImpl {

	/** 子线程 */
	public static HandlerThread ASYNC_THREAD;
	/** 子线程句柄 */
	private static Handler ASYNC_HANDLER;
	/** 主线程句柄 */
	private static Handler MAIN_HANDLER;

	/**
	 * 获取子线程句柄, 不存在时创建
	 *
	 * @return 子线程句柄
	 */
	private static Handler instanceAsyncHandler() {
		// One shared thread serves every task, so tasks run one at a time in the order execute()
		// was called.
		if (ASYNC_HANDLER == null) {
			if (ASYNC_THREAD == null) {
				// 实例化异步操作的子线程
				ASYNC_THREAD = new HandlerThread("HBGAsyncTask.ASYNC_THREAD");
				// 开始运行线程
				ASYNC_THREAD.start();
			}
			// 实例化异步线程的句柄
			ASYNC_HANDLER = new Handler(ASYNC_THREAD.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					HBGAsyncTaskImpl impl = (HBGAsyncTaskImpl) msg.obj;
					// The status is rechecked here because cancel() may have run while the message
					// waited in the queue.
					if (impl == null) return;// 接口为null
					else if (impl.getStatus() == Status.CANCELED
							|| impl.getStatus() == Status.FINISH) {
						// 已经结束的任务
						return;
					}
					// 结果
					Message result_msg = new Message();
					result_msg.obj = impl;
					// 异步操作
					try {
						// A throw is recorded as its message text (or its description when that is
						// empty) and the task is still posted to
						// the main thread; success and failure are told apart later only by
						// getError().
						impl.onExecute();
					} catch (Throwable e) {
						// 如果已经退出不需要执行onDestroy和onFailed
						if (impl.getStatus() == Status.CANCELED
								|| impl.getStatus() == Status.FINISH) {
							// 已经执行了取消方法或执行了完结方法
							return;
						}
						// 为自己的发起捕获到错误
						impl.setError(HBGStringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
					}
					// 显示结果
					HBGAsyncTask.instanceMainHandler().sendMessage(result_msg);
				}
			};
		}
		return ASYNC_HANDLER;
	}

	/**
	 * 获取主线程句柄, 不存在时创建
	 *
	 * @return 主线程句柄
	 */
	private static Handler instanceMainHandler() {
		if (MAIN_HANDLER == null) {
			MAIN_HANDLER = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					HBGAsyncTaskImpl impl = (HBGAsyncTaskImpl) msg.obj;
					// Checked again on the main thread since a cancel can arrive between the
					// background run and this delivery.
					if (impl.getStatus() == HBGAsyncTaskImpl.Status.CANCELED
							|| impl.getStatus() == Status.FINISH) {
						return;
					}
					// FINISH is set before any callback, so a cancel() from inside one is ignored.
					// Only one of onSuccess and onFailed acts, chosen by whether mError is empty.
					impl.setStatus(Status.FINISH);
					// 摧毁异步
					impl.onDestroy();
					// 显示结果
					impl.onSuccess();
					// 显示错误
					impl.onFailed();
					// 异步完成之后需要做的事情
					impl.onCompleted();
				}
			};
		}
		return MAIN_HANDLER;
	}

	/** 异步事件 */
	private final HBGCall<TRequest, TResponse> mCall;
	/** 成功之后发起 */
	private final HBGOnOptionListener<TResponse> mOnSuccessListener;
	/** 错误之后发起 */
	private final HBGOnOptionListener<String> mOnFailedListener;
	/** 异步结束之后的操作 */
	private final HBGOnOptionListener<Void> mCompletedListener;
	/** 异步摧毁之后执行的操作 */
	private HBGOnOptionListener<HBGAsyncTaskImpl> mOnDestroyListener;

	/** 错误信息 */
	private String mError = null;
	/** 异步状态 */
	private HBGAsyncTaskImpl.Status mStatus = HBGAsyncTaskImpl.Status.NONE;

	/**
	 * 构造函数
	 *
	 * @param call
	 *            异步操作
	 * @param onSuccessListener
	 *            成功之后的结果回调
	 * @param onFailedListener
	 *            失败之后的结果回调
	 * @param completedListener
	 *            异步流程结束之后的操作
	 * */
	public HBGAsyncTask(HBGCall<TRequest, TResponse> call, HBGOnOptionListener<TResponse> onSuccessListener, HBGOnOptionListener<String> onFailedListener, HBGOnOptionListener<Void> completedListener) {
		mCall = call;
		mOnSuccessListener = onSuccessListener;
		mOnFailedListener = onFailedListener;
		mCompletedListener = completedListener;
	}

	/**
	 * 设置异步销毁监听
	 *
	 * @param onDestroyListener
	 *            异步销毁
	 * */
	@Override
	public void setOnDestroyListener(HBGOnOptionListener<HBGAsyncTaskImpl> onDestroyListener) {
		mOnDestroyListener = onDestroyListener;
	}

	/** {@inheritDoc} */
	@Override
	public String getError() {
		return mError;
	}

	/**
	 * 设置错误信息<br/>
	 * <br>{@link #onFailed()} 失败之后会调用的方法
	 *
	 * @param error
	 *            错误信息
	 * */
	@Override
	public void setError(String error) {
		mError = error;
	}

	/** {@inheritDoc} */
	@Override
	public HBGAsyncTaskImpl.Status getStatus() {
		return mStatus;
	}

	/** {@inheritDoc} */
	@Override
	public void setStatus(HBGAsyncTaskImpl.Status status) {
		mStatus = status;
	}

	/** {@inheritDoc} */
	@Override
	public void onExecute() throws Throwable {
		// Runs on the shared background thread; a throw here becomes the task's error.
		mCall.execute();
	}

	/** {@inheritDoc} */
	@Override
	public void onSuccess() {
		// Any non-empty error, including the one cancel() sets, suppresses the success listener.
		if (!HBGStringUtils.isEmpty(mError)) return;
		// 没有错误, 执行成功监听
		if (mOnSuccessListener != null)
			mOnSuccessListener.onExecute(mCall.getResponse());
	}

	/** {@inheritDoc} */
	@Override
	public void onFailed() {
		if (HBGStringUtils.isEmpty(mError)) return;
		// 有错误, 执行失败监听
		if (mOnFailedListener != null)
			mOnFailedListener.onExecute(mError);
	}

	/** {@inheritDoc} */
	@Override
	public void onCompleted() {
		if (mCompletedListener != null)
			mCompletedListener.onExecute(null);
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		if (mOnDestroyListener != null)
			mOnDestroyListener.onExecute(this);
	}

	/** {@inheritDoc} */
	@Override
	public final void execute() {
		// 不是没有就绪的不在执行
		if (mStatus != Status.NONE) return;
		// 发起异步
		Message what = new Message();
		// Only a task still in NONE is queued, so calling execute() twice runs it once.
		what.obj = this;
		// 更改状态
		mStatus = Status.RUNNING;
		// 开始运行
		HBGAsyncTask.instanceAsyncHandler().sendMessage(what);
	}

	/** {@inheritDoc} */
	@Override
	public final void cancel() {
		// 执行完成的不可自己取消
		if (getStatus() == Status.FINISH || getStatus() == Status.CANCELED) return;
		// 取消
		setStatus(Status.CANCELED);
		// 发起自己的取消事件
		mCall.cancel();
		// 直接调整为错误监听
		setError("Async cancel");
		// 当前线程调用摧毁事件
		onDestroy();
		// 当前线程调用错误事件
		onFailed();
		// 当前线程调用异步流程结束
		onCompleted();
	}
}
