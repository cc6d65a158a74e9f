package app.volley.multipart;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.toolbox.Volley;

/**
 * {@link RequestQueue} 的全局持有者，负责懒加载、线程安全发放以及统一停止/取消。
 *
 * 使用 double-checked locking + volatile 保证：
 *   - 首次创建只发生一次（避免重复 new RequestQueue 造成线程池浪费）；
 *   - 后续读取无锁，性能 O(1)；
 *   - 调用 {@link #stop()} 后，下次 {@link #getRequestQueue(Context)}
 *     会重新创建一份，调用方无需关心。
 */
public final class RequestQueueHolder {

    private RequestQueueHolder() {
        // 工具类，禁止实例化
    }

    /**
     * 单例 Volley 请求队列。volatile 是为了确保多线程下对该字段的赋值对其他
     * 线程立即可见，配合外层的同步块实现经典的双重检查锁（DCL）。
     */
    private static volatile RequestQueue instance;

    public static void stop() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    /**
     * 取得（必要时创建）全局唯一的 {@link RequestQueue}。
     * 线程安全；首次调用会根据 {@link RequestQueueConfig} 构造队列，之后直接复用。
     * @param context  任一 Context，内部会取 ApplicationContext 以避免持有 Activity 引用。
     * @return         全局唯一的请求队列实例（若此前被 {@link #stop()} stop 了，会在此处
     *                 重新创建并返回新实例）。
     */
    public static RequestQueue getRequestQueue(Context context) {
        // 第一层校验：无锁快速命中，避免每次调用都抢占同步锁
        if (instance == null) {
            // 仅在首次创建时进入同步块，把“构造 + 启动”这段非原子操作串行化
            synchronized (RequestQueueHolder.class) {
                // 第二层校验：防止在等锁期间另一个线程已经完成了初始化
                if (instance == null) {
                    RequestQueueConfig config = new RequestQueueConfig();
                    config.setThreadPoolSize(1);
                    config.setEnableCacheThread(false);
                    // 使用 ApplicationContext 防止队列长期持有 Activity
                    instance = Volley.newRequestQueue(context.getApplicationContext(), config);
                }
            }
        }
        return instance;
    }

    /**
     * 取消所有带指定 tag 的挂起请求；队列未创建时不做任何事。
     *
     * @param tag 请求时通过 {@link com.android.volley.Request#setTag(Object)} 设置的标记对象，
     *            与 {@code RequestQueue.cancelAll(tag)} 的语义保持一致。
     */
    public static void cancelRequests(Object tag) {
        if (instance != null) {
            instance.cancelAll(tag);
        }
    }
}
