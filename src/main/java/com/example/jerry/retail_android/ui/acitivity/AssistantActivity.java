/*
 * Assistant landing screen with a two-column grid of article categories, the latest ten articles,
 * a link to the full list, and a search box that overlays its results. onCreate fires the category
 * and latest-article requests right after their panels are found. Each reply fills its adapter
 * and, for articles, toggles the empty-state panel. Typing goes through a watcher and a
 * stale-reply check like ArticleListActivity's, showing searchRela while the box holds text. The
 * "more" link opens ArticleListActivity with only a title, so that screen loads every article.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CategoryListResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.LatestArticleResponse;
import com.example.jerry.retail_android.ui.adapter.ArticleCategoryAdapter;
import com.example.jerry.retail_android.ui.adapter.LatestArticleListAdapter;
import com.example.jerry.retail_android.ui.adapter.SearchListAdapter;

public class AssistantActivity extends BaseActivity {

    RecyclerView categoryRecyclerView;
    ArticleCategoryAdapter articleCategoryAdapter;
    RecyclerView latestArticleListRecyclerView;
    RelativeLayout nomessageRelative;
    RelativeLayout searchNomessageRelative;
    LatestArticleListAdapter latestArticleListAdapter;
    TextView moreArticleTextView;

    SearchListAdapter searchListAdapter;

    EditText searchText;
    RelativeLayout searchRela;
    RecyclerView searchRecycleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);

        categoryRecyclerView = (RecyclerView) findViewById(R.id.articleCategory);
        // Two spans in a vertical staggered grid put the categories side by side, two per row.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        articleCategoryAdapter = new ArticleCategoryAdapter();
        categoryRecyclerView.setAdapter(articleCategoryAdapter);
        nomessageRelative = (RelativeLayout) findViewById(R.id.nomessage);
        searchNomessageRelative = (RelativeLayout) findViewById(R.id.searchnomessage);
        requestCategory();
        requestLatestArticleList();

        latestArticleListRecyclerView = (RecyclerView) findViewById(R.id.latestArticleList);
        // One span gives the latest articles a single column.
        latestArticleListRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        latestArticleListAdapter = new LatestArticleListAdapter();
        latestArticleListRecyclerView.setAdapter(latestArticleListAdapter);

        moreArticleTextView = (TextView) findViewById(R.id.moreArticle);
        moreArticleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "markTitle" is set, so ArticleListActivity reads id as 0 and calls
                // requestAllArticleList. With no "iwanttext" extra, its search box also starts
                // empty.
                Intent intent = new Intent(AssistantActivity.this,ArticleListActivity.class);
                intent.putExtra("markTitle","全部");
                startActivity(intent);
            }
        });
        searchText = (EditText) findViewById(R.id.assistantSearch);
        searchText.addTextChangedListener(mTextWatcher);

        searchRela = (RelativeLayout) findViewById(R.id.searchList);
        searchRecycleView = (RecyclerView) findViewById(R.id.searchRecycleView);
        searchRecycleView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        searchListAdapter = new SearchListAdapter();
        searchRecycleView.setAdapter(searchListAdapter);
    }

    /**
     * Non-empty text shows searchRela and sends a search on every change; clearing the box hides
     * it, and late replies for the old text fail the match in requestSearchList and are ignored.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            if (s.length()>0) {
                searchRela.setVisibility(View.VISIBLE);
                requestSearchList(s.toString());
            }else {
                searchRela.setVisibility(View.GONE);
            }

            System.out.println(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp was set by beforeTextChanged, which runs before this method for each edit, so
            // the length call has a value to read.
            System.out.println(temp.length());


        }
    };
    public void requestSearchList(String s){
        // Requests page 1 with up to 10 matches for s. The reply is applied only when s still
        // equals the box's text, so a slow answer for "ab" cannot overwrite the one for "abc".
        AppApiClient.requestSearchArticleList(UserPersistence.getUserPersistence().getAccessToken(), 10, 1, s, new AppApiClient.AppApiCallback<LatestArticleResponse>() {
            @Override
            public void onSuccess(LatestArticleResponse result) {
                // An answer for text that is no longer in the box is dropped.
                if (!s.equals(searchText.getText().toString())) {
                    return;
                }
                // Both branches pass the list to the adapter, so an empty reply clears old
                // results; only the "no message" panel's visibility differs.
                if (result.datalist.size() == 0){
                    searchNomessageRelative.setVisibility(View.VISIBLE);
                    searchListAdapter.setSearchArticleList(result.datalist);

                }else {
                    searchNomessageRelative.setVisibility(View.GONE);
                    searchListAdapter.setSearchArticleList(result.datalist);
                }

            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Only code 20000 is treated as handled, by toasting its message; other codes
                // return false and are left unhandled by this screen.
                if (result.ret == 20000){
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });

    }


    public void requestCategory(){
        // Fetches page 1 with 10 categories and replaces the grid's data; unlike the article lists
        // there is no empty-state panel, so an empty reply just leaves an empty grid.
        AppApiClient.requestCategoryList(UserPersistence.getUserPersistence().getAccessToken(), 10, 1, new AppApiClient.AppApiCallback<CategoryListResponse>() {
            @Override
            public void onSuccess(CategoryListResponse result) {
                articleCategoryAdapter.setCategoryList(result.datalist);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret == 20000){
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }
    public void requestLatestArticleList(){
        // Fetches page 1 of the latest articles, 10 at a time, and shows nomessageRelative on an
        // empty reply; the full list screen asks for 20.
        AppApiClient.requestLatestArticleList(UserPersistence.getUserPersistence().getAccessToken(), 10, 1, new AppApiClient.AppApiCallback<LatestArticleResponse>() {
            @Override
            public void onSuccess(LatestArticleResponse result) {
                if (result.datalist.size() == 0){
                    nomessageRelative.setVisibility(View.VISIBLE);
                    latestArticleListAdapter.setArticleList(result.datalist);
                }else {
                    nomessageRelative.setVisibility(View.GONE);
                    latestArticleListAdapter.setArticleList(result.datalist);
                }

            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret == 20000){
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }

}
