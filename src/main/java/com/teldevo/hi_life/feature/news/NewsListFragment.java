/*
 * Shows a news screen: one row of news-type choices at the top of a RecyclerView, followed by the
 * news items of the chosen type. onStatusCreated attaches the adapter and calls loadData. loadData
 * resets the list to the type row and sends one combined request for news types and news items. On
 * success it groups the news by type code, picks a type from the stored request (or falls back to
 * the first type), and onNewsTypeChange swaps the rows below the header. mData holds the request
 * and the last response. The adapter shows the response's NewsTypeGroupDetail object as its header
 * row.
 */
package com.teldevo.hi_life.feature.news;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.detail.NewsDetail;
import com.teldevo.hi_life.data.detail.NewsTypeDetail;
import com.teldevo.hi_life.data.detail.NewsTypeGroupDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.news.holder.NewsTypeGroupViewHolder;
import com.teldevo.hi_life.feature.news.holder.NewsViewHolder;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class NewsListFragment
        extends HiLifeSubFragment
{
    /**
     * View-type ids returned by getItemViewType. TYPE_NEWS is also passed to updateItemList, where
     * its value 1 equals the first position after the header.
     */
    private static final int TYPE_NEWS_TYPE_GROUP = 0;
    private static final int TYPE_NEWS = 1;
    //<editor-fold desc="View">
    private HBGRecyclerView mContentListView;
    //</editor-fold>
    //<editor-fold desc="Data">
    private Data mData = new Data();
    /**
     * Holds mixed Object items: the NewsTypeGroupDetail header at position 0 (set in loadData),
     * then NewsDetail rows. The row kind is chosen from each item's class, not from its position.
     */
    private HBGRecyclerAdapter<HBGRecyclerViewHolder, Object> mContentListAdapter = new HBGRecyclerAdapter<HBGRecyclerViewHolder, Object>()
    {
        @Override
        public int getItemViewType(int position)
        {
            Object item = getItem(position);
            if (item instanceof NewsTypeGroupDetail)
            {
                return TYPE_NEWS_TYPE_GROUP;
            }
            if (item instanceof NewsDetail)
            {
                return TYPE_NEWS;
            }
            // Any other item class gets -1, which getItemViewHolder sends to its default branch.
            return -1;
        }

        @Override
        public HBGRecyclerViewHolder getItemViewHolder(ViewGroup parent, int viewType)
        {
            Context context = parent.getContext();
            switch (viewType)
            {
                case TYPE_NEWS_TYPE_GROUP:
                {
                    return new NewsTypeGroupViewHolder(context);
                }
                case TYPE_NEWS:
                {
                    return new NewsViewHolder(context);
                }
                default:
                {
                    // Fallback holder around an empty View, so an unknown view type still gets a
                    // holder instead of failing.
                    return new HBGRecyclerViewHolder(new View(context))
                    {
                    };
                }
            }
        }

        @Override
        public void onCreateViewHolder(HBGRecyclerViewHolder viewHolder, ViewGroup parent, int viewType)
        {
            // Every row is full width with wrap-content height. Only news rows get the 8dp side
            // margins added below, so the type row stays edge to edge.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // 8dp is converted to pixels once per created holder. The result depends on screen
            // density.
            int margin = (int) HBGDimensionParseUtils.getPxByDp(8);
            if (viewHolder instanceof NewsTypeGroupViewHolder)
            {
                NewsTypeGroupViewHolder newsTypeGroupViewHolder = (NewsTypeGroupViewHolder) viewHolder;
                newsTypeGroupViewHolder.setHeadEnable(false);
                newsTypeGroupViewHolder.setOnTypeClickListener(new HBGOnOptionListener<NewsTypeDetail>()
                {
                    @Override
                    public void onExecute(NewsTypeDetail param)
                    {
                        // A tap on a type goes through the same path as the first automatic
                        // selection, so the checked state and the news rows are updated together.
                        onNewsTypeChange(param);
                    }
                });
            }
            else if (viewHolder instanceof NewsViewHolder)
            {
                NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
                layoutParams.setMargins(margin, 0, margin, 0);
                newsViewHolder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>()
                {
                    @Override
                    public void onExecute(HBGRecyclerViewHolder param)
                    {
                        // The position is read when the tap happens, not when the row is bound, so
                        // it still points at the right item after the list changes. The null check
                        // ends the tap early when no item comes back for that position.
                        int adapterPosition = param.getAdapterPosition();
                        NewsDetail itemT = (NewsDetail) getItem(adapterPosition);
                        if (itemT == null)
                        {
                            return;
                        }
                        onNewsClick(itemT);
                    }
                });
            }
            // Set after both branches so that every holder gets these params, including the
            // fallback one.
            viewHolder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onBindViewHolder(HBGRecyclerViewHolder viewHolder, int position)
        {
            // Each holder draws the item itself; the cast to its own detail type happens inside
            // the holder.
            viewHolder.loadData(getItem(position));
        }
    };
    //</editor-fold>

    //<editor-fold desc="Init">

    public static NewsListFragment create()
    {
        return new NewsListFragment();
    }

    public NewsListFragment()
    {
        // The layout resource goes to the superclass, which inflates it; findViewById depends on
        // that in onStatusCreated.
        super(R.layout.fragment_news_list);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState)
    {
        super.onStatusCreated(savedInstanceState);
        // The adapter is attached before loadData, so the header row set there shows right away.
        this.mContentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        this.mContentListView.setAdapter(this.mContentListAdapter);
        // readDataRequest comes from the superclass. loadData stores it only if it is a
        // Data.Request.
        loadData(readDataRequest());
    }

    /**
     * Marks the given type as checked, then fills the rows after the header with that type's news.
     * It is called from a tap on the type row and once after each successful load.
     */
    protected void onNewsTypeChange(NewsTypeDetail newsTypeDetail)
    {
        Data.Response response = this.mData.getResponse();
        NewsTypeGroupDetail newsTypeGroupDetail = response.getNewsTypeGroupDetail();
        // indexOf gives -1 when the type is null or not in the list, so no entry is checked.
        newsTypeGroupDetail.setCheckedPosition(newsTypeGroupDetail.getTypeList().indexOf(newsTypeDetail));

        // A raw List lets both branches hold Object items, which updateItemList takes.
        List newsList;
        if (newsTypeDetail == null)
        {
            // A null type (for example, no types were returned) shows no news rows.
            newsList = new ArrayList<>();
        }
        else
        {
            Map<String, List<NewsDetail>> newsMap = response.getNewsMap();
            // Looks up the news by the type's hot news code. A code with no entry gives null,
            // which getNoNull handles before the list is copied into an Object list.
            newsList = newsMap.get(newsTypeDetail.getHotNewsCode());
            newsList = HBGListUtils.create(Object.class, HBGListUtils.getNoNull(newsList));
        }
        // The count passed is the number of rows after the header. For example, header plus 5 news
        // rows gives 6 - 1 = 5, and right after loadData's reset it gives 1 - 1 = 0.
        this.mContentListAdapter.updateItemList(TYPE_NEWS, this.mContentListAdapter.getItemCount() - 1, newsList);
    }

    protected void onNewsClick(NewsDetail newsDetail)
    {
        // Opening the tapped item is handed to HiLifeUtils.startFeature with this fragment as the
        // host.
        HiLifeUtils.startFeature(this, newsDetail, false);
    }
    //</editor-fold>

    //<editor-fold desc="Operate">
    @Override
    public void loadData(Object feature)
    {
        // Loading stays on until the third callback passed to asyncNewsFragment runs.
        setLoading(true);
        // Any other argument, null included, keeps the request stored earlier, so a reload reuses
        // the previous type selection.
        if (feature instanceof Data.Request)
        {
            Data.Request dataRequest = (Data.Request) feature;
            this.mData.setRequest(dataRequest);
        }
        Data.Response dataResponse = this.mData.getResponse();
        List mContentList;
        {
            // The list is reset to only the type row. News from an earlier load disappears until
            // the response comes in. The header still shows the old type list until it is
            // replaced.
            mContentList = new ArrayList<>();
            mContentList.add(dataResponse.getNewsTypeGroupDetail());
            this.mContentListAdapter.setItemList(mContentList);
        }
        Data.ApiRequest call = new Data.ApiRequest();
        ApiXpert.GetNewsType.Request getNewsTypeRequest = new ApiXpert.GetNewsType.Request();
        {
            ApiXpert.GetNewsType.Request.Data data = new ApiXpert.GetNewsType.Request.Data();
            // Both requests send an empty update time. The news-list request also asks with isHot
            // set to false.
            data.setUpdateTime("");
            getNewsTypeRequest.setData(data);
        }
        call.setGetNewsType(getNewsTypeRequest);
        ApiXpert.GetNewsList.Request getNewsListRequest = new ApiXpert.GetNewsList.Request();
        {
            ApiXpert.GetNewsList.Request.Data data = new ApiXpert.GetNewsList.Request.Data();
            data.setUpdateTime("");
            data.setIsHot(false);
            getNewsListRequest.setData(data);
        }
        call.setGetNewsList(getNewsListRequest);

        // Three callbacks are passed: the result, an error message, and a final step that turns
        // loading off.
        HiLifeApplication.instance().getApiManager().callApiXpert().asyncNewsFragment(call, new HBGOnOptionListener<Data.ApiResponse>()
        {
            @Override
            public void onExecute(Data.ApiResponse param)
            {
                // Request and response are read when the callback runs, so they reflect mData as
                // it is then.
                Data.Request dataRequest = NewsListFragment.this.mData.getRequest();
                Data.Response dataResponse = NewsListFragment.this.mData.getResponse();
                // With no response the method stops here: the list keeps only the header and the
                // map is not rebuilt.
                if (param == null)
                {
                    return;
                }
                List<NewsTypeDetail> newsTypeList = new ArrayList<>();
                NewsTypeGroupDetail newsTypeGroupDetail = dataResponse.getNewsTypeGroupDetail();
                ApiXpert.GetNewsType.Response response = param.getGetNewsType();
                if (response != null)
                {
                    ApiXpert.GetNewsType.Response.Data responseBody = response.getBody();
                    if (responseBody != null)
                    {
                        newsTypeList.addAll(HBGListUtils.getNoNull(responseBody.getNewsTypeList()));
                    }
                }
                // The type list is always replaced, even by an empty list when the type part or
                // its body is missing. updateItem then redraws the header row.
                newsTypeGroupDetail.setTypeList(newsTypeList);
                mContentListAdapter.updateItem(newsTypeGroupDetail);
                Map<String, List<NewsDetail>> newsMap = new HashMap<>();
                // Creates one empty bucket per non-null type, keyed by hot news code. A duplicate
                // code puts a new empty list in place of the old one, which gives the same result.
                for (NewsTypeDetail newsTypeDetail : dataResponse.getNewsTypeGroupDetail().getTypeList())
                {
                    if (newsTypeDetail == null)
                    {
                        continue;
                    }
                    newsMap.put(newsTypeDetail.getHotNewsCode(), new ArrayList<NewsDetail>());
                }
                ApiXpert.GetNewsList.Response getNewsListResponse = param.getGetNewsList();
                if (getNewsListResponse != null)
                {
                    ApiXpert.GetNewsList.Response.Data responseBody = getNewsListResponse.getBody();
                    if (responseBody != null)
                    {
                        List<NewsDetail> newsDetailList = HBGListUtils.getNoNull(responseBody.getHotNewsList());
                        for (NewsDetail newsDetail : newsDetailList)
                        {
                            String newsType = newsDetail.getHotNewsCode();
                            // A news item whose code has no bucket, or a missing news part, adds
                            // nothing. Such items are dropped and never shown.
                            List<NewsDetail> innerNewsList = newsMap.get(newsType);
                            if (innerNewsList != null)
                            {
                                innerNewsList.add(newsDetail);
                                newsMap.put(newsType, innerNewsList);
                            }
                        }
                    }
                }
                dataResponse.setNewsMap(newsMap);
                {
                    // Converts a type code stored in the request into that type's name, using the
                    // first type whose code matches. A match overwrites any name already in the
                    // request.
                    String newsType = NewsListFragment.this.mData.getRequest().getNewsType();
                    if (newsType != null && !newsType.isEmpty())
                    {
                        for (int i = 0; i < newsTypeList.size(); i++)
                        {
                            NewsTypeDetail newsTypeDetail = newsTypeList.get(i);
                            if (newsTypeDetail != null && newsType.equals(newsTypeDetail.getHotNewsCode()))
                            {
                                dataRequest.setNewsTypeName(newsTypeDetail.getName());
                                break;
                            }
                        }
                    }
                }
                // Selection order: first the type whose name matches the request's name, else the
                // first entry of the list. For example, a request with code "A" and types [(A,
                // "X"), (B, "Y")] sets the name to "X" and selects the first type.
                NewsTypeDetail selectNewsTypeDetail = null;
                {
                    List<NewsTypeDetail> typeList = dataResponse.getNewsTypeGroupDetail().getTypeList();
                    {
                        if (dataRequest != null && !HBGStringUtils.isEmpty(dataRequest.getNewsTypeName()))
                        {
                            String newsTypeName = dataRequest.getNewsTypeName();
                            for (NewsTypeDetail newsTypeDetail : typeList)
                            {
                                if (newsTypeDetail != null && newsTypeName.equals(newsTypeDetail.getName()))
                                {
                                    selectNewsTypeDetail = newsTypeDetail;
                                    break;
                                }
                            }
                        }
                        if (selectNewsTypeDetail == null)
                        {
                            // When the list is empty, whatever HBGListUtils.get returns is passed
                            // on. A null selection leaves the news area empty.
                            selectNewsTypeDetail = HBGListUtils.get(typeList, 0);
                        }
                    }
                }
                onNewsTypeChange(selectNewsTypeDetail);

            }
        }, new HBGOnOptionListener<String>()
        {
            @Override
            public void onExecute(String param)
            {
                // The server or transport message is shown in an alert titled with the n_error
                // string.
                showAlert(R.string.n_error, param);
            }
        }, new HBGOnOptionListener<Void>()
        {
            @Override
            public void onExecute(Void param)
            {
                // Clears the flag set at the start of loadData.
                setLoading(false);
            }
        });
    }
    //</editor-fold>

    /**
     * Public Class
     */
    public static class Data
            extends FeatureData<Data.Request, Data.Response>
    {
        /**
         * Both parts are created up front, so getRequest and getResponse are non-null before the
         * first load.
         */
        public Data()
        {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Response
        {
            /**
             * The same object is placed in the adapter as the header row. Its type list and
             * checked position are changed in place.
             */
            private NewsTypeGroupDetail mNewsTypeGroupDetail = new NewsTypeGroupDetail();
            /**
             * Maps hot news code to that type's news. The success callback replaces the whole map
             * on each load.
             */
            private Map<String, List<NewsDetail>> mNewsMap = new HashMap<>();

            public NewsTypeGroupDetail getNewsTypeGroupDetail()
            {
                return this.mNewsTypeGroupDetail;
            }

            public void setNewsTypeGroupDetail(NewsTypeGroupDetail newsTypeGroupDetail)
            {
                this.mNewsTypeGroupDetail = newsTypeGroupDetail;
            }

            public Map<String, List<NewsDetail>> getNewsMap()
            {
                return this.mNewsMap;
            }

            public void setNewsMap(Map<String, List<NewsDetail>> newsMap)
            {
                this.mNewsMap = newsMap;
            }
        }

        public static class Request
        {
            /**
             * Gson reads and writes this field under the key "NewsTypeName". mNewsType has no
             * annotation, so Gson uses its field name.
             */
            @SerializedName("NewsTypeName")
            private String mNewsTypeName = null;
            /**
             * Type code that the success callback resolves to a name. Null or empty skips that
             * step.
             */
            private String mNewsType;

            public String getNewsTypeName()
            {
                return mNewsTypeName;
            }

            public void setNewsTypeName(String newsTypeName)
            {
                mNewsTypeName = newsTypeName;
            }

            public String getNewsType()
            {
                return mNewsType;
            }

            public void setNewsType(String newsType)
            {
                mNewsType = newsType;
            }
        }

        /**
         * Public Class
         */
        public static class ApiResponse
        {
            /**
             * Each part may be null on its own. The success callback checks each one, and its
             * body, separately.
             */
            private ApiXpert.GetNewsType.Response mGetNewsType;
            private ApiXpert.GetNewsList.Response mGetNewsList;

            public ApiXpert.GetNewsType.Response getGetNewsType()
            {
                return this.mGetNewsType;
            }

            public void setGetNewsType(ApiXpert.GetNewsType.Response getNewsType)
            {
                this.mGetNewsType = getNewsType;
            }

            public ApiXpert.GetNewsList.Response getGetNewsList()
            {
                return this.mGetNewsList;
            }

            public void setGetNewsList(ApiXpert.GetNewsList.Response getNewsList)
            {
                this.mGetNewsList = getNewsList;
            }
        }

        public static class ApiRequest
        {
            /**
             * Carries both requests so they go out in one asyncNewsFragment call.
             */
            private ApiXpert.GetNewsType.Request mGetNewsType;
            private ApiXpert.GetNewsList.Request mGetNewsList;

            public ApiXpert.GetNewsType.Request getGetNewsType()
            {
                return this.mGetNewsType;
            }

            public void setGetNewsType(ApiXpert.GetNewsType.Request getNewsType)
            {
                this.mGetNewsType = getNewsType;
            }

            public ApiXpert.GetNewsList.Request getGetNewsList()
            {
                return this.mGetNewsList;
            }

            public void setGetNewsList(ApiXpert.GetNewsList.Request getNewsList)
            {
                this.mGetNewsList = getNewsList;
            }
        }
    }
}
