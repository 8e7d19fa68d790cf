package priv.liten.v3_hbg_widget.adapter;

import android.view.ViewGroup;

import java.util.List;

import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

/**
 * RecyclerAdapter基础类接口优化
 *
 * @param <THolder> Holder泛型
 * @param <TItem>   Bean泛型
 */
public interface HBGRecyclerAdapterImpl<THolder extends HBGRecyclerViewHolder, TItem> {

    /**
     * 获取视图类型
     *
     * @param position 位置
     * @return 视图类型
     */
    int getItemViewType(int position);

    /**
     * 创建ViewHolder实例，在RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)中执行<br/>
     * 注意：
     * <p>
     * 在这里添加并处理ViewHolder中的其它子View事件
     *
     * @param parent   父布局
     * @param viewType 视图类型
     * @return THolder
     */
    THolder getItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 创建ViewHolder后（{@link #getItemViewHolder(ViewGroup, int)}之后）执行<br/>
     * 注意：
     * <p>
     * 1、对ViewHolder中View的数据操作需在{@link #onBindViewHolder(HBGRecyclerViewHolder, int)}中执行
     * <p>
     * 2、在这里添加并处理ViewHolder中的本身的事件
     * <p>
     * 3、在这里还可以对Item的根View做属性修改
     *
     * @param holder   ViewHolder
     * @param parent   父布局
     * @param viewType 视图类型
     */
    void onCreateViewHolder(THolder holder, ViewGroup parent, int viewType);

    /**
     * 绑定数据和ViewHolder<br/>
     * 注意：
     * <p>
     * 1、方法调用时已经设置好position，直接用这个方法对ViewHolder中的View进行操作就可以
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    void onBindViewHolder(THolder holder, int position);

    /**
     * 获取数据项个数
     */
    int getItemCount();

    /**
     * 获取对应索引的数据项
     *
     * @param position 位置
     * @return 数据项
     */
    TItem getItem(int position);

    /**
     * 获取给出对象所在的位置，若不存在列表中，则返回-1
     *
     * @param item 数据项
     * @return -1:不存在列表中
     */
    int getPosition(TItem item);

    /**
     * List\<TItem> 源数据
     */
    List<TItem> getItemList();

    /**
     * 设置 List\<TItem>，若itemList为null，则表示要清空数据
     *
     * @param itemList 数据项列表
     */
    void setItemList(List<TItem> itemList);

    /**
     * 添加单条数据项至尾部
     *
     * @param item 数据项
     */
    void addItem(TItem item);

    /**
     * 添加单条数据项至指定位置
     *
     * @param position 位置
     * @param item     数据项
     */
    void addItem(int position, TItem item);

    /**
     * 添加数据项列表至尾部
     *
     * @param itemList 数据项列表
     */
    void addItemList(List<TItem> itemList);

    /**
     * 添加数据项列表至指定位置
     *
     * @param position 位置
     * @param itemList 数据项列表
     */
    void addItemList(int position, List<TItem> itemList);

    /**
     * 移除单条数据项
     *
     * @param item 数据项
     */
    void removeItem(TItem item);

    /**
     * 移除单条数据项
     *
     * @param position 位置
     */
    void removeItem(int position);

    /**
     * 从 position 开始移除 removeCount 个数据项
     *
     * @param position    开始位置索引
     * @param removeCount 删除数量
     */
    void removeItemList(int position, int removeCount);

    /**
     * 强制列表刷新所有数据项，适用于替换旧的数据项列表
     */
    void update();

    /**
     * 强制刷新指定数据项，适用于该ViewHolder中数据有修改
     *
     * @param item 数据项
     */
    void updateItem(TItem item);

    /**
     * 强制刷新指定位置的数据项，适用于该ViewHolder中数据有修改
     *
     * @param position 位置
     */
    void updateItem(int position);

    /**
     * 替换指定位置的数据项
     *
     * @param position 位置
     * @param item     替换数据项
     */
    void updateItem(int position, TItem item);

    /**
     * 批量替换（ 先移除，再添加），该方法不能触发notifyItemChanged
     *
     * @param position    开始位置索引
     * @param removeCount 移除数量
     * @param itemList    替换的数据项列表
     */
    void updateItemList(int position, int removeCount, List<TItem> itemList);

    /**
     * 清空数据源
     */
    void clear();
}
