/*
 * Shows a category's articles in a LoadMoreListView backed by CategoryListAdapter over
 * App.categoryArticles, with the category name and id taken from the intent extras. Reaching the
 * end of the list sets offset from the current count and runs BackgroundGetMore. That task calls
 * DataLoader.getCategoryData with the category id, offset and limit, then refreshes the adapter
 * and tells the list the load is complete. A tap on a row opens DetailsActivity with that row's
 * position and a "from" value of 1, the same values CategoryActivity sends.
 */
package com.weltavo.yasmina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URL;

public class CategoryActivityList extends BaseActivity {

    LoadMoreListView lvList;
    CategoryListAdapter customAdapter;
    TextView txtCategoryLabel;
    ImageLoader imageLoader = ImageLoader.getInstance();
    String name;
    String id;
    RelativeLayout rlHeader;
    DisplayImageOptions options;
    /**
     * offset is overwritten by onLoadMore before every request. limit sets the page size that each
     * request asks for.
     */
    int offset = 10;
    int limit = 10;
    int catId = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        Bundle bun = getIntent().getExtras();
        name = bun.getString("nameCategory");
        id = bun.getString("idCategory");
        // The id string comes from String.valueOf(int) in BaseActivity. A value that is not
        // numeric would make Integer.valueOf throw a NumberFormatException here.
        catId = Integer.valueOf(id);

        txtCategoryLabel = (TextView) findViewById(R.id.txtCategoryLabel);
        rlHeader = (RelativeLayout) findViewById(R.id.headerCategory);
        txtCategoryLabel.setText(name);

        lvList = (LoadMoreListView) findViewById(R.id.category_list_view);
        // The adapter wraps the shared list directly, so rows the loader appends show after
        // notifyDataSetChanged. A category whose first load failed has no list and no rows.
        customAdapter = new CategoryListAdapter(this, R.layout.row_category, App.categoryArticles);
        if (App.categoryArticles != null) {
            lvList.setAdapter(customAdapter);
        }
        App.mGaTracker.sendView("category/" + name);
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

        this.addAnalytics(rlHeader);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position is taken from the clicked row view and used as the index that
                // DetailsActivity receives.
                int pos = CategoryActivityList.this.lvList.getPositionForView(arg1);

                Bundle bun = new Bundle();
                bun.putInt("position", pos);
                bun.putInt("from", 1);
                Intent i = new Intent(CategoryActivityList.this, DetailsActivity.class);
                i.putExtras(bun);
                CategoryActivityList.this.startActivity(i);
            }
        });
        lvList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // The new offset is the list's count minus one. A getCount() of 21, for example,
                // requests from offset 20.
                CategoryActivityList.this.offset = CategoryActivityList.this.lvList.getCount() - 1;
                new CategoryActivityList.BackgroundGetMore().execute();
            }

        });
    }

    public class BackgroundGetMore extends AsyncTask<URL, Integer, Long> {

        protected void onPostExecute(Long result) {
            // The adapter holds the shared list, so notifyDataSetChanged is enough to show the
            // rows that were added. onLoadMoreComplete then lets the list start the next load.
            CategoryActivityList.this.customAdapter.notifyDataSetChanged();
            CategoryActivityList.this.lvList.onLoadMoreComplete();
            super.onPostExecute(result);
        }

        protected void onPreExecute() {

        }

        protected void onCancelled() {
            // Completing the load here too means a cancelled request does not leave the list stuck
            // loading, and it can ask again.
            CategoryActivityList.this.lvList.onLoadMoreComplete();
        }

        protected Long doInBackground(URL[] params) {
            // catId, offset and limit are read when the task runs, so the offset set in onLoadMore
            // just before execute is the one sent.
            if (!isCancelled())
                DataLoader.getCategoryData(CategoryActivityList.this.catId, CategoryActivityList.this.offset,
                        CategoryActivityList.this.limit);

            return null;
        }
    }
}
