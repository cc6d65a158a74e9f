package uatt;

public interface UattCallback {

    /**
     * 配置返回回调
     *
     * @param result 配置结果
     */
    void result(String result);
}
