package app.listener;

/**
 * 回调注册
 */
public interface CallbackRegistry {
    /**
     * 注册回调
     * @param configListener {@link Callback}
     */
    void register(Callback configListener);

    /**
     *  回调接口
     */
    interface Callback {
        /**
         * Takes no arguments, so the caller learns only that the registered work completed.
         */
        void onComplete();

    }
}
