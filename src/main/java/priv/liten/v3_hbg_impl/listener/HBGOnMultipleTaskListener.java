package priv.liten.v3_hbg_impl.listener;

import java.util.List;

/**
 * 多任务结束
 */
public interface HBGOnMultipleTaskListener {
    /**
     * 执行
     *
     * @param success 成功的任务
     * @param fail    失败的任务
     * @param total   任务总数
     */
    void onExecute(List<Object> success, List<Object> fail, int total);
}
