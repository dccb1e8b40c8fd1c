/*
 * Shows one category's articles by inflating a row for each entry of App.categoryArticles straight
 * into a LinearLayout, with no adapter or recycling. The category name and id come from the intent
 * extras. A tap on a row opens DetailsActivity with that row's index and a "from" value of 1. One
 * ad banner is placed after the second row unless App.isBanerNotOnUrl is set. An empty list shows
 * a no-results toast. A null list makes the size check throw, and the catch only logs it, so the
 * screen stays empty.
 */
package com.weltavo.yasmina;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavo.yasmina.model.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elrilor.view.AdBanner;

public class CategoryActivity extends BaseActivity {

    LinearLayout list;
    TextView txtCategoryLabel;
    ImageLoader imageLoader = ImageLoader.getInstance();
    String name;
    String id;
    RelativeLayout rlHeader;

    DisplayImageOptions options;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // The extras must contain nameCategory and idCategory under the same keys that
        // BaseActivity.finishedCategoryLoading writes. Without any extras, bun is null and this
        // method fails.
        Bundle bun = getIntent().getExtras();
        name = bun.getString("nameCategory");
        id = bun.getString("idCategory");
        list = (LinearLayout) findViewById(R.id.listCategory);
        txtCategoryLabel = (TextView) findViewById(R.id.txtCategoryLabel);
        rlHeader = (RelativeLayout) findViewById(R.id.headerCategory);
        txtCategoryLabel.setText(name);
        // Every screen view is reported as "category/" followed by the category name.
        App.mGaTracker.sendView("category/" + name);

        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap
        // memory. Images are scaled exactly to their view, and each one fades in over 300 ms.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
        setaAllData();
        this.addAnalytics(rlHeader);

    }

    private void setaAllData() {
        // The container is cleared first so that calling this again does not leave the old rows in
        // place.
        list.removeAllViews();
        setMainList();
    }

    private void setMainList() {
        try {
            if (App.categoryArticles.size() > 0) {
                LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                for (int i = 0; i < App.categoryArticles.size(); i++) {

                    Article m = App.categoryArticles.get(i);
                    View v = inflater.inflate(R.layout.row_category, null);
                    // A null article still gets an inflated row with a click listener, but its
                    // text and image are left blank.
                    if (m != null) {
                        TextView txtTitle = (TextView) v.findViewById(R.id.txtCatTitle);
                        TextView txtDate = (TextView) v.findViewById(R.id.txtCatDate);
                        ImageView pic = (ImageView) v.findViewById(R.id.picCatMain);

                        // check to see if each individual textview is null.
                        // if not, assign some text to it.
                        if (txtTitle != null) {
                            txtTitle.setText(m.getTitle());
                        }
                        if (txtDate != null) {
                            txtDate.setText(m.getAgoTime());
                        }
                        if (pic != null) {
                            imageLoader.displayImage(m.getImage(), pic, options);
                        }
                    }
                    // The loop index is copied into a final so the click listener can capture it.
                    // It is sent as "position", which is the article's index in
                    // App.categoryArticles.
                    final int pos = i;

                    v.setClickable(true);
                    v.setFocusable(true);

                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Bundle bun = new Bundle();
                            bun.putInt("position", pos);
                            bun.putInt("from", 1);
                            Intent i = new Intent(CategoryActivity.this, DetailsActivity.class);
                            i.putExtras(bun);
                            CategoryActivity.this.startActivity(i);
                        }
                    });
                    this.list.addView(v);
                    // The banner goes in after the second row, so it appears only when there are
                    // at least two articles. With five articles the order is row 0, row 1, banner,
                    // then rows 2 to 4.
                    if (i == 1 && !App.isBanerNotOnUrl) {
                        AdBanner banner = new AdBanner(this, "ox-d.clickmena.com", "000000", "000000");
                        banner.setAdChangeInterval(15000);
                        banner.setPadding(0, 10, 0, 0);
                        list.addView(banner);
                    }

                }
            } else {
                // The application context is enough for a toast, and the message comes from the
                // no_results string.
                Toast toast = Toast.makeText(App.getContext(), this.getString(R.string.no_results), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            // Any failure while building rows is only logged, so the rows added before it stay on
            // screen.
            Log.e("SetMainList", e.toString());
        }
    }

}
