/*
 * Shows one column of articles plus a search overlay fed by the text box at the top. onCreate
 * reads three intent extras: "markTitle" becomes the header, and "id" picks the list, where 0 or a
 * missing extra loads the latest 20 articles and any other value loads that category's articles.
 * "iwanttext", when present, is written into the search box. Because the text watcher is already
 * attached by then, that prefill takes the same path as typing: onTextChanged shows the overlay
 * and calls requestSearchList, whose reply fills searchListAdapter.
 */
package com.example.jerry.retail_android.ui.acitivity;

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
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.LatestArticleResponse;
import com.example.jerry.retail_android.ui.adapter.ArticleListAdapter;
import com.example.jerry.retail_android.ui.adapter.SearchListAdapter;

public class ArticleListActivity extends BaseActivity{


    TextView markTitleTextView;
    RecyclerView articleListRecyclerView;
    EditText searchEditText;
    RelativeLayout relativeLayout;
    RecyclerView recyclerView;
    RelativeLayout nomessageRelative;
    RelativeLayout searchNomessageRelative;
    
    ArticleListAdapter articleListAdapter;
    SearchListAdapter searchListAdapter;
    Integer category_id;
    String iwantText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        markTitleTextView = (TextView) findViewById(R.id.markTitle);
        // getIntExtra falls back to 0 when the extra is missing, and 0 is the value that selects
        // the all-articles request at the end of onCreate; the int is boxed into the Integer field
        // and unboxed again for that comparison.
        category_id = getIntent().getIntExtra("id",0);
        nomessageRelative = (RelativeLayout) findViewById(R.id.nomessage);
        searchNomessageRelative = (RelativeLayout) findViewById(R.id.searchnomessage);
        markTitleTextView.setText(getIntent().getStringExtra("markTitle"));
        iwantText = getIntent().getStringExtra("iwanttext");
        articleListRecyclerView = (RecyclerView) findViewById(R.id.articleList);
        // A staggered grid with one vertical span lays the articles out as a single scrolling
        // column; the search list below uses the same setup.
        articleListRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        articleListAdapter = new ArticleListAdapter();
        articleListRecyclerView.setAdapter(articleListAdapter);
        searchEditText = (EditText) findViewById(R.id.detailSearch);
        // The watcher touches relativeLayout and searchListAdapter, which are only assigned below;
        // nothing fires it until setText at the end of onCreate, so those assignments must stay
        // ahead of the prefill.
        searchEditText.addTextChangedListener(mTextWatcher);

        relativeLayout = (RelativeLayout) findViewById(R.id.searchList);
        recyclerView = (RecyclerView) findViewById(R.id.searchRecycleView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        searchListAdapter = new SearchListAdapter();
        recyclerView.setAdapter(searchListAdapter);

        // setText fires onTextChanged right away, so a non-empty extra opens the overlay and sends
        // a search before either article list is requested; an empty string only hides the
        // overlay.
        if (iwantText != null){
            searchEditText.setText(iwantText);

        }
        // Example: an intent with id 5 calls requestArticleList for category 5, while one with no
        // id extra reads 0 and calls requestAllArticleList.
        if (category_id == 0){
            requestAllArticleList();
        }else {
            requestArticleList();
        }


    }
    /**
     * Every keystroke that leaves text in the box sends a new search request with no debounce; only
     * the reply for the text still in the box is shown.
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
            // Clearing the box hides the overlay; replies still in flight then carry text that no
            // longer matches the empty box and are dropped in requestSearchList.
            if (s.length()>0) {
                relativeLayout.setVisibility(View.VISIBLE);
                requestSearchList(s.toString());
            }else {
                relativeLayout.setVisibility(View.GONE);
            }

            System.out.println(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp is set by beforeTextChanged, which TextWatcher calls before afterTextChanged
            // for each edit, so it holds a value here.
            System.out.println(temp.length());


        }
    };
    public void requestSearchList(String s){
        // Asks for page 1 with 10 results for the query s, using the stored access token; the
        // callback reads s again to compare it against the box's current text.
        AppApiClient.requestSearchArticleList(UserPersistence.getUserPersistence().getAccessToken(),10,1, s, new AppApiClient.AppApiCallback<LatestArticleResponse>() {
            @Override
            public void onSuccess(LatestArticleResponse result) {
                // An answer for text that is no longer in the box is dropped.
                if (!s.equals(searchEditText.getText().toString())) {
                    return;
                }
                // An empty page shows the search "no message" panel, and the list is still
                // replaced below so results from an earlier query are cleared.
                if (result.datalist.size() == 0){
                    searchNomessageRelative.setVisibility(View.VISIBLE);
                }else {
                    searchNomessageRelative.setVisibility(View.GONE);
                }
                searchListAdapter.setSearchArticleList(result.datalist);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Code 20000 is handled here by toasting the server's message and returning true;
                // any other code returns false, so this callback does not claim it.
                if (result.ret == 20000){
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });

    }
    public void requestAllArticleList(){
        // Loads page 1 of the latest articles, 20 at a time, where the assistant screen asks for
        // 10. Both branches hand the list to the adapter, and only the empty-state panel differs.
        AppApiClient.requestLatestArticleList(UserPersistence.getUserPersistence().getAccessToken(), 20, 1, new AppApiClient.AppApiCallback<LatestArticleResponse>() {
            @Override
            public void onSuccess(LatestArticleResponse result) {
                if (result.datalist.size() == 0){
                    nomessageRelative.setVisibility(View.VISIBLE);
                    articleListAdapter.setArticleList(result.datalist);
                }else {
                    nomessageRelative.setVisibility(View.GONE);
                    articleListAdapter.setArticleList(result.datalist);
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
    public void requestArticleList(){
        // Uses the category id from the intent, which is non-zero on this path; the adapter is
        // filled after the panel is toggled, whether or not the list is empty.
        AppApiClient.requestCategoryArticle(UserPersistence.getUserPersistence().getAccessToken(), 10, category_id, 1, new AppApiClient.AppApiCallback<LatestArticleResponse>() {
            @Override
            public void onSuccess(LatestArticleResponse result) {
                if (result.datalist.size() == 0){
                    nomessageRelative.setVisibility(View.VISIBLE);

                }else {
                    nomessageRelative.setVisibility(View.GONE);

                }
                articleListAdapter.setArticleList(result.datalist);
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
